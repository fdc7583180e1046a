/*
 * Empty final class with no members; it holds no state or behaviour.
 */
package com.zenrelio.dllw.widgets.gymnastics;

public final class GymnasticsPlaceholder {
}
