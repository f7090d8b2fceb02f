/*
 * Looks up the phrase text by id and replaces its "[!]" placeholders from left to right with one
 * or two values.
 */
package cip.l10n;

/**
 * A localized phrase whose text holds "[!]" placeholders; toString fills them in order with the
 * given values.
 */
public class FormattedPhrase {

    private static final String PLACEHOLDER = "[!]";

    private final int id;

    public FormattedPhrase(int id) {
        this.id = id;
    }

    public String toString(Object a) {
        return fill(new Object[] { a });
    }

    public String toString(Object a, Object b) {
        return fill(new Object[] { a, b });
    }

    private String fill(Object[] values) {
        String text = PhraseTags.getPhraseText(id);
        StringBuffer sb = new StringBuffer();
        int from = 0;
        for (int i = 0; i < values.length; i++) {
            // Searching from the end of the last match means a "[!]" inside an inserted value is
            // never filled; if there are fewer placeholders than values, the extra values are
            // dropped.
            int at = text.indexOf(PLACEHOLDER, from);
            if (at < 0) {
                break;
            }
            sb.append(text.substring(from, at)).append(values[i]);
            from = at + PLACEHOLDER.length();
        }
        // Appends the rest of the text, so "a [!] b [!]" filled with only x gives "a x b [!]".
        sb.append(text.substring(from));
        return sb.toString();
    }
}
