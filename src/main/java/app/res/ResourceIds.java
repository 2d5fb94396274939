package app.res;

/**
 * Fixed resource ID arrays: pairOneIds and pairTwoIds hold two entries each, soloIds holds one.
 */
public final class ResourceIds {
    public static final int[] pairOneIds = new int[]{2130903041, 2130903044};
    public static final int[] pairTwoIds = new int[]{2130903042, 2130903043};
    public static final int[] soloIds = new int[]{2130903040};
}
