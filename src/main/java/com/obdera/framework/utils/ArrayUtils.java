package com.obdera.framework.utils;

public class ArrayUtils {

    /**
     * The class holds only static helpers, and the constructor throws even if reached through
     * reflection.
     */
    private ArrayUtils() {
        throw new AssertionError();
    }

    /**
     * item is null or length is 0
     * 
     * @param array
     * @return
     */
    public static <V> boolean isEmpty(V[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Get last item. <br>
     * If the length of array is 0 or the index of now is not exist, return the
     * def. <br>
     * If the index of now is header and isCycle is false, return the def.
     * 
     * @param array
     *            the array
     * @param now
     *            now
     * @param def
     *            the def of return
     * @param isCycle
     *            whether is cycle when at header
     * @return
     */
    public static <V> V getLast(V[] array, V now, V def, boolean isCycle) {
        if (isEmpty(array))
            return def;

        // -1 means now was not found. Only the first equal element counts, so for {a,b,a} with now
        // a the index is 0, and getLast returns def unless isCycle is true.
        int indexOfNow = -1;
        for (int i = 0; i < array.length; i++) {
            if (ObjectUtils.isEquals(now, array[i])) {
                indexOfNow = i;
                break;
            }
        }

        // now is not exist
        if (indexOfNow == -1)
            return def;

        // index of now is header
        if (indexOfNow == 0)
            return (isCycle) ? array[array.length - 1] : def;

        // For {a,b,c} with now b this gives a. With now a and isCycle true it gives c.
        return array[indexOfNow - 1];
    }

    /**
     * Get next item.<br>
     * If the length of array is 0 or the index of now is not exist, return the
     * def. <br>
     * If the index of now is tail and isCycle is false, return the def.
     * 
     * @param array
     *            the array
     * @param now
     *            now
     * @param def
     *            the def of return
     * @param isCycle
     *            whether is cycle when at tail
     * @return
     */
    public static <V> V getNext(V[] array, V now, V def, boolean isCycle) {
        if (isEmpty(array))
            return def;

        // This is the same first-match search as getLast. For {a,b,a} with now a, getNext gives b,
        // never wrapping from the last a.
        int indexOfNow = -1;
        for (int i = 0; i < array.length; i++) {
            if (ObjectUtils.isEquals(now, array[i])) {
                indexOfNow = i;
                break;
            }
        }

        // now is not exist
        if (indexOfNow == -1)
            return def;

        // index of now is tail
        if (indexOfNow == (array.length - 1))
            return (isCycle) ? array[0] : def;

        return array[indexOfNow + 1];
    }

    /**
     * Wrapper {@link #getLast(Object[], Object, Object, boolean)}
     * 
     * @param array
     * @param now
     * @param isCycle
     * @return
     */
    public static <V> V getLast(V[] array, V now, boolean isCycle) {
        // With null as def, a null result means either no item or a null element.
        return getLast(array, now, null, isCycle);
    }

    /**
     * Wrapper {@link #getNext(Object[], Object, Object, boolean)}
     * 
     * @param array
     * @param now
     * @param isCycle
     * @return
     */
    public static <V> V getNext(V[] array, V now, boolean isCycle) {
        return getNext(array, now, null, isCycle);
    }

    public static long getLast(long[] array, long now, long def, boolean isCycle) {
        // Unlike the object overloads, an empty primitive array throws instead of returning def. A
        // null array fails with NullPointerException on length.
        if (array.length == 0)
            throw new IllegalArgumentException(
                    "The length of source array must be greater than 0.");

        // now and def are boxed to Long to call the generic version, and its result is unboxed
        // back to long.
        return getLast(ObjectUtils.transformLongArray(array), now, def, isCycle);
    }

    public static long getNext(long[] array, long now, long def, boolean isCycle) {
        if (array.length == 0)
            throw new IllegalArgumentException(
                    "The length of source array must be greater than 0.");

        return getNext(ObjectUtils.transformLongArray(array), now, def, isCycle);
    }

    /**
     * The rules match the long overload: an empty array throws, and otherwise the boxed generic
     * search is used.
     */
    public static int getLast(int[] array, int now, int def, boolean isCycle) {
        if (array.length == 0)
            throw new IllegalArgumentException(
                    "The length of source array must be greater than 0.");

        return getLast(ObjectUtils.transformIntArray(array), now, def, isCycle);
    }

    public static int getNext(int[] array, int now, int def, boolean isCycle) {
        if (array.length == 0)
            throw new IllegalArgumentException(
                    "The length of source array must be greater than 0.");

        return getNext(ObjectUtils.transformIntArray(array), now, def, isCycle);
    }
}
