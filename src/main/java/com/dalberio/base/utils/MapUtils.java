/*
 * Typed getters over a String-to-Object map. Each one accepts a null map, a missing key or a value
 * of the wrong type and returns a fallback instead of throwing: 0 for numbers, false for booleans,
 * a new empty container for lists and maps, and the caller's default for strings. A stored zero or
 * empty value therefore looks the same as an absent one.
 */
package com.dalberio.base.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapUtils {

    /**
     * Only an actual String is returned; an Integer 5 under the key yields defauleValue, not "5".
     */
    public static String getString(Map<String, Object> map, String key, String defauleValue) {
        if (null != map) {
            Object object = map.get(key);
            if (null != object) {
                if (object instanceof String) {
                    return object.toString();
                }
            }
        }
        return defauleValue;
    }

    /**
     * Accepts Double, Long or Integer and gives 0 for anything else, such as a Float or the String
     * "5"; a Double is rounded half up, so 2.5 gives 3 and -2.5 gives -2.
     */
    public static int getInt(Map<String, Object> map, String key) {
        int value = 0;
        if (null != map) {
            Object object = map.get(key);
            if (null != object) {
                if (object instanceof Double) {
                    // Math.round returns a long, and the int cast keeps only its low 32 bits, so
                    // values beyond the int range wrap.
                    value = (int) Math.round((Double) object);
                } else if (object instanceof Long) {
                    // intValue also keeps only the low 32 bits: 4294967297L becomes 1.
                    value = ((Long) object).intValue();
                } else if (object instanceof Integer) {
                    value = (Integer) object;
                }
            }
        }
        return value;
    }

    /**
     * Only a Long is read; an Integer or Double stored under the key gives 0.
     */
    public static long getLong(Map<String, Object> map, String key) {
        long value = 0;
        if (null != map) {
            Object object = map.get(key);
            if (null != object) {
                if (object instanceof Long) {
                    value = (Long) object;
                }
            }
        }
        return value;
    }

    /**
     * A stored List is returned as the same instance, so changes to it show in the map; the
     * unchecked cast does not inspect the elements.
     */
    public static List<String> getListString(Map<String, Object> map, String key) {
        List<String> value = new ArrayList<>();
        if (null == map) {
            return value;
        } else {
            Object object = map.get(key);
            if (null == object) {
                return value;
            } else if (object instanceof List) {
                try {
                    value = (List<String>) object;
                } catch (Exception e) {
                }
            } else {
                return value;
            }
            return value;
        }
    }

    /**
     * Same rules as getListString, with Integer elements.
     */
    public static List<Integer> getListInteger(Map<String, Object> map, String key) {
        List<Integer> value = new ArrayList<>();
        if (null == map) {
            return value;
        } else {
            Object object = map.get(key);
            if (null == object) {
                return value;
            } else if (object instanceof List) {
                try {
                    value = (List<Integer>) object;
                } catch (Exception e) {
                }
            } else {
                return value;
            }
            return value;
        }
    }

    public static List<Map<String, Object>> getListMap(Map<String, Object> map, String key) {
        List<Map<String, Object>> value = new ArrayList<>();
        if (null == map) {
            return value;
        } else {
            Object object = map.get(key);
            if (null == object) {
                return value;
            } else if (object instanceof List) {
                try {
                    value = (List<Map<String, Object>>) object;
                } catch (Exception e) {
                    return value;
                }
            } else {
                return value;
            }
            return value;
        }
    }

    /**
     * Counts the elements of any List; a missing key or a value that is not a List gives 0.
     */
    public static int getListSize(Map<String, Object> map, String key) {
        if (null != map) {
            Object object = map.get(key);
            if (null == object) {
                return 0;
            } else if (object instanceof List) {
                List<Object> list = (List<Object>) object;
                return list.size();
            }
        }
        return 0;
    }

    /**
     * A stored Map comes back as the same instance; otherwise a new empty HashMap is returned, and
     * it is not put into the map.
     */
    public static Map<String, Object> getMap(Map<String, Object> map, String key) {
        Map<String, Object> value = new HashMap<>();
        if (null == map) {
            return value;
        } else {
            Object object = map.get(key);
            if (null == object) {
                return value;
            } else if (object instanceof Map) {
                value = (Map<String, Object>) object;
            }
            return value;
        }
    }

    /**
     * Only a Boolean counts; the String "true" gives false, as does a missing key.
     */
    public static Boolean getBoolean(Map<String, Object> map, String key) {
        Boolean value = false;
        if (null == map) {
            return value;
        } else {
            Object object = map.get(key);
            if (null == object) {
                return value;
            } else if (object instanceof Boolean) {
                value = (Boolean) object;
            }
            return value;
        }
    }

}
