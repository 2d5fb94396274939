package app.res;

/**
 * Fixed resource ID arrays: pairOneIds and menuViewAttrs hold two entries each, soloIds holds one.
 * menuViewAttrs are MenuView's leftLabel and rightLabel attributes.
 */
public final class ResourceIds {
    public static final int[] pairOneIds = new int[]{2130903041, 2130903044};
    public static final int[] menuViewAttrs = new int[]{2130903042, 2130903043};
    public static final int[] soloIds = new int[]{2130903040};
}
