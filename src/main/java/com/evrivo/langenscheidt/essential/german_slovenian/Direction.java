/*
 * Holds a direction's number and its source and target languages, all fixed at construction; Start
 * passes the number through its URIs and back to the engine, and DictionaryConfig reports it to
 * the formatter.
 */
package com.evrivo.langenscheidt.essential.german_slovenian;

/**
 * One translation direction of a dictionary.
 */
public class Direction {
    private final int id;
    private final Language sourceLanguage;
    private final Language targetLanguage;

    public Direction(int id, Language sourceLanguage, Language targetLanguage) {
        this.id = id;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
    }

    public final int getId() {
        return this.id;
    }

    public final Language getSourceLanguage() {
        return this.sourceLanguage;
    }

    public final Language getTargetLanguage() {
        return this.targetLanguage;
    }
}
