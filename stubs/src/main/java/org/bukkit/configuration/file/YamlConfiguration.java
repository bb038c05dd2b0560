/*
 * Stand-in for the Paper server (not Minecraft, not the real API): the Bukkit YAML configuration.
 * SnakeYAML composes the text into a node tree with comments attached; mappings become sections and
 * other values are built by its safe constructor. Saving builds a node tree again with each key's
 * comments on its nodes, and SnakeYAML picks quoting and layout.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.comments.CommentLine;
import org.yaml.snakeyaml.comments.CommentType;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.nodes.MappingNode;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.NodeTuple;
import org.yaml.snakeyaml.nodes.ScalarNode;
import org.yaml.snakeyaml.nodes.Tag;
import org.yaml.snakeyaml.representer.Representer;

/**
 * Configuration read from and written as YAML, comments included.
 */
public class YamlConfiguration extends FileConfiguration {
    /** Exposes SnakeYAML's construction of plain values (scalars, lists, maps inside lists). */
    private static final class Values extends SafeConstructor {
        Values(LoaderOptions options) {
            super(options);
        }

        Object build(Node node) {
            return constructObject(node);
        }
    }

    private final DumperOptions dumper = new DumperOptions();
    private final Representer representer;
    /** Comment lines after the last key, kept so a save does not drop them. */
    private List<String> footer = List.of();

    /** Creates an empty configuration. */
    public YamlConfiguration() {
        dumper.setProcessComments(true);
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dumper.setIndent(2);
        dumper.setWidth(Integer.MAX_VALUE);
        dumper.setAllowUnicode(true);
        representer = new Representer(dumper);
    }

    /** Reads a UTF-8 file; a missing file gives an empty configuration, a bad one a warning too. */
    public static YamlConfiguration loadConfiguration(File file) {
        try {
            return load(Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8), file);
        } catch (NoSuchFileException e) {
            return new YamlConfiguration();
        } catch (IOException e) {
            return failed(file, e);
        }
    }

    /** Reads YAML from the reader and closes it; bad input gives an empty configuration and a warning. */
    public static YamlConfiguration loadConfiguration(Reader reader) {
        return load(reader, "YAML from a reader");
    }

    private static YamlConfiguration load(Reader reader, Object source) {
        YamlConfiguration config = new YamlConfiguration();
        LoaderOptions options = new LoaderOptions();
        options.setProcessComments(true);
        try (reader) {
            Node node = new Yaml(options).compose(reader);
            if (node instanceof MappingNode root) {
                fill(config, root, new Values(options));
                config.footer = text(root.getEndComments());
            } else if (node != null) {
                throw new YAMLException("top level is not a mapping");
            }
            return config;
        } catch (IOException | YAMLException e) {
            return failed(source, e);
        }
    }

    /** Paper logs a bad file and carries on with an empty configuration; so does this. */
    private static YamlConfiguration failed(Object source, Exception e) {
        Logger.getLogger("YamlConfiguration").warning("Cannot load " + source + ": " + e.getMessage());
        return new YamlConfiguration();
    }

    private static void fill(ConfigurationSection section, MappingNode mapping, Values values) {
        for (NodeTuple tuple : mapping.getValue()) {
            Node keyNode = tuple.getKeyNode();
            Node valueNode = tuple.getValueNode();
            String key = keyNode instanceof ScalarNode s ? s.getValue() : String.valueOf(values.build(keyNode));
            if (valueNode instanceof MappingNode child) {
                fill(section.createSection(key), child, values);
            } else {
                section.set(key, values.build(valueNode));
            }
            // A section's own-line comment sits on its key node, a scalar's on its value node.
            List<String> inline = text(keyNode.getInLineComments());
            inline.addAll(text(valueNode.getInLineComments()));
            section.setComments(key, text(keyNode.getBlockComments()));
            section.setInlineComments(key, inline);
        }
    }

    /** Comment lines as strings, one leading space dropped and blank lines as "". */
    private static List<String> text(List<CommentLine> lines) {
        List<String> out = new ArrayList<>();
        for (CommentLine line : lines == null ? List.<CommentLine>of() : lines) {
            String value = line.getCommentType() == CommentType.BLANK_LINE ? "" : line.getValue();
            out.add(value.startsWith(" ") ? value.substring(1) : value);
        }
        return out;
    }

    /** Strings back to comment lines of the type; in block comments "" is a blank line. */
    private static List<CommentLine> lines(List<String> text, CommentType type) {
        return text.stream().map(s -> s.isEmpty() && type == CommentType.BLOCK
                ? new CommentLine(null, null, "", CommentType.BLANK_LINE)
                : new CommentLine(null, null, " " + s, type)).toList();
    }

    @Override
    public String saveToString() {
        MappingNode node = toNode(this);
        node.setEndComments(lines(footer, CommentType.BLOCK));
        StringWriter out = new StringWriter();
        new Yaml(representer, dumper).serialize(node, out);
        // An empty root would come out as "{}"; an empty file reads back the same and looks tidier.
        return node.getValue().isEmpty() ? "" : out.toString();
    }

    private MappingNode toNode(ConfigurationSection section) {
        List<NodeTuple> tuples = new ArrayList<>();
        for (String key : section.getKeys(false)) {
            Object value = section.get(key);
            Node keyNode = representer.represent(key);
            Node valueNode = value instanceof ConfigurationSection c ? toNode(c) : representer.represent(value);
            keyNode.setBlockComments(lines(section.getComments(key), CommentType.BLOCK));
            // The emitter takes an own-line comment on a scalar value, or else on the key.
            (valueNode instanceof ScalarNode ? valueNode : keyNode)
                    .setInLineComments(lines(section.getInlineComments(key), CommentType.IN_LINE));
            tuples.add(new NodeTuple(keyNode, valueNode));
        }
        return new MappingNode(Tag.MAP, tuples, DumperOptions.FlowStyle.BLOCK);
    }
}
