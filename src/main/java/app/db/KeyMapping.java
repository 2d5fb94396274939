/*
 * An immutable pair set once in the constructor; neither value is checked, so null or repeated
 * letters are accepted.
 */
package app.db;

/**
 * A letter and the Latin name of the table that holds its words.
 */
public class KeyMapping {
    private final String tableName;
    private final String letter;

    public KeyMapping(String tableName, String letter) {
        this.tableName = tableName;
        this.letter = letter;
    }

    public String getTableName() {
        return tableName;
    }

    public String getLetter() {
        return letter;
    }
}
