package com.ixdedex.base;

import com.fasterxml.jackson.core.SerializableString;
import com.fasterxml.jackson.core.io.CharacterEscapes;

/**
 * Makes Jackson escape HTML-sensitive ASCII characters as well.
 */
public class JsonCharacterEscapes extends CharacterEscapes {
    final MainActivity activity;
    private final int[] escapes;

    public JsonCharacterEscapes(MainActivity activity) {
        this.activity = activity;
        // start with set of characters known to require escaping (double-quote, backslash etc)
        int[] esc = CharacterEscapes.standardAsciiEscapesForJSON();
        esc['<'] = CharacterEscapes.ESCAPE_STANDARD;
        esc['>'] = CharacterEscapes.ESCAPE_STANDARD;
        esc['&'] = CharacterEscapes.ESCAPE_STANDARD;
        esc['\''] = CharacterEscapes.ESCAPE_STANDARD;
        escapes = esc;
    }

    @Override
    public int[] getEscapeCodesForAscii() {
        return escapes;
    }

    /**
     * Only consulted for ESCAPE_CUSTOM codes, and none are set.
     */
    @Override
    public SerializableString getEscapeSequence(int ch) {
        // no further escaping (beyond ASCII chars) needed:
        return null;
    }
}
