package com.evrivo.langenscheidt.essential.german_slovenian;

/*
 * STAND-IN for the dictionary engine and its licensed data, which can't be had here. It reads the
 * plain-text file dictionary.txt of a dictionary folder (its form is in README.md) and answers the
 * members that the app calls: the directions, the entries of a direction as styled blocks, the
 * dictionary key and its ortho and combi-table settings.
 */

import com.evrivo.langenscheidt.essential.german_slovenian.translation.BlockContainer;
import com.evrivo.langenscheidt.essential.german_slovenian.translation.TranslationStyledBlock;
import com.evrivo.langenscheidt.essential.german_slovenian.translation.TranslationStyledBlock$Style;
import com.evrivo.langenscheidt.essential.german_slovenian.translation.TranslationStyledBlock$StyledBlockType;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class Engine {
    private final File folder;
    private final HashMap<String, String> settings = new HashMap<>();
    private final ArrayList<Direction> directions = new ArrayList<>();
    private final HashMap<Integer, LinkedHashMap<String, List<String>>> entries = new HashMap<>();
    private Direction direction;

    /**
     * The dictionary of the folder, null when it holds none.
     */
    public static Engine open(File folder) throws IOException {
        File file = new File(folder, "dictionary.txt");
        return file.isFile() ? new Engine(folder, Files.readAllLines(file.toPath())) : null;
    }

    private Engine(File folder, List<String> lines) {
        this.folder = folder;
        List<String> entry = null;
        for (String line : lines) {
            String[] f = line.split(" ", 3);
            if (f[0].equals("direction")) {
                String[] languages = f[2].split(" ");
                Direction d = new Direction(Integer.parseInt(f[1]), Language.valueOf(languages[0]), Language.valueOf(languages[1]));
                this.directions.add(d);
                this.entries.put(d.getId(), new LinkedHashMap<>());
            } else if (f[0].equals("entry")) {
                entry = new ArrayList<>();
                this.entries.get(Integer.parseInt(f[1])).put(f[2], entry);
            } else if (f[0].length() == 1 && entry != null) {
                entry.add(line);
            } else if (f.length > 1) {
                this.settings.put(f[0], f[1]);
            }
        }
        this.direction = this.directions.get(0);
    }

    public final Direction getDirection() {
        return this.direction;
    }

    public final void setDirection(int id) {
        for (Direction d : this.directions) {
            if (d.getId() == id) {
                this.direction = d;
            }
        }
    }

    /**
     * The direction from the current target language back to the source, null for a one-way
     * dictionary.
     */
    public final Direction getReverseDirection() {
        for (Direction d : this.directions) {
            if (d.getSourceLanguage() == this.direction.getTargetLanguage() && d.getTargetLanguage() == this.direction.getSourceLanguage()) {
                return d;
            }
        }
        return null;
    }

    public final String getResourceKey() {
        return this.folder.getAbsolutePath();
    }

    public final String getDictionaryKey() {
        return this.settings.get("key");
    }

    public final boolean isOrtho() {
        return "1".equals(this.settings.get("ortho"));
    }

    public final boolean isCombiTable() {
        return "1".equals(this.settings.get("combitable"));
    }

    public final List<String> getHeadwords() {
        return new ArrayList<>(this.entries.get(this.direction.getId()).keySet());
    }

    /**
     * The blocks of the headword's entry in the current direction, null when there is none. Each
     * line is: type (T text, P phonetic, M metadata, N morpho), font style, colour, size, vertical
     * align, underline, hyperlink type, then the text, where \n stands for a line break.
     */
    public final BlockContainer lookup(String headword) {
        List<String> lines = this.entries.get(this.direction.getId()).get(headword);
        if (lines == null) {
            return null;
        }
        BlockContainer container = new BlockContainer();
        for (String line : lines) {
            String[] f = line.split(" ", 8);
            String text = f[7].replace("\\n", "\n");
            TranslationStyledBlock block = new TranslationStyledBlock(text.length());
            text.getChars(0, text.length(), block.chars, 0);
            block.type = TranslationStyledBlock$StyledBlockType.values()["TPMN".indexOf(f[0])];
            block.style = new TranslationStyledBlock$Style(Integer.parseInt(f[1]), Integer.parseInt(f[2], 16),
                    Integer.parseInt(f[3]), Integer.parseInt(f[4]), f[5].equals("1"));
            block.hyperlinkType = Integer.parseInt(f[6]);
            container.append(block);
        }
        return container;
    }
}
