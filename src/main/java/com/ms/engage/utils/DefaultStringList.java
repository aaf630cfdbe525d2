package com.ms.engage.utils;

import java.util.ArrayList;

/**
 * The list of strings UiUtils starts empty and fills.
 */
final class DefaultStringList extends ArrayList<String> {
}
