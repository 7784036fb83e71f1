package nptr.utils;

import java.util.HashMap;

/**
 * A raw map: callers cast what they get.
 */
public class Hash extends HashMap {
}
