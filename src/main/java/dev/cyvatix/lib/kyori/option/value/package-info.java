/**
 * Declares every type in this package non-null unless it is annotated otherwise.
 */
@NullMarked
package dev.cyvatix.lib.kyori.option.value;

import org.jspecify.annotations.NullMarked;
