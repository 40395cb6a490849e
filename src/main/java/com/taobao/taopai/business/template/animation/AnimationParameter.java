/*
 * Describes one animation parameter by key, type, default and description. The Type enum does two
 * jobs: it parses loosely typed input into a typed value, and it sanitizes a value into the text
 * form used for that type. Each enum constant carries its own default, which the one-argument
 * sanitize uses as the fallback.
 */
package com.taobao.taopai.business.template.animation;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

public class AnimationParameter {

	public final String key;

	public final Type type;

	public final Object defaultValue;

	public final String desc;

	public AnimationParameter(String key, Type type, Object defaultValue, String desc) {
		this.key = key;
		this.type = type;
		this.defaultValue = defaultValue;
		this.desc = desc;
	}

	@Keep
	public enum Type {
		String("") {
			@Nullable
			@Override
			public String parseValue(@Nullable Object object) {
				// Any object is accepted and turned into text with toString; only null stays null.
				return object == null ? null : object.toString();
			}

			@Override
			public String sanitize(Object value, Object fallback) {
				// A non-String value is replaced by the fallback, which must itself be a String or
				// the cast fails. Quotes are then escaped, so a"b becomes a\"b.
				if (!(value instanceof String)) {
					value = fallback;
				}
				return ((String) value).replace("\"", "\\\"");
			}
		},
		Color(0) {
			@Nullable
			@Override
			public Integer parseValue(@Nullable Object object) {
				// Null input, an unparseable string, or any type other than String and Integer all
				// give 0.
				if (object == null)
					return 0;
				if (object instanceof String) {
					try {
						// Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" and some
						// colour names, and it throws on anything else, which the catch turns into
						// 0.
						return android.graphics.Color.parseColor((String) object);
					} catch (Exception e) {
						return 0;
					}
				}
				if (object instanceof Integer) {
					return (Integer) object;
				}
				return 0;
			}

			@Override
			public String sanitize(Object value, Object fallback) {
				// A value that is not an Integer is replaced by the fallback. Formatting then pads
				// to eight hex digits with alpha first, so 0xFF00FF00 gives "#FF00FF00".
				if (!(value instanceof Integer)) {
					value = fallback;
				}
				// qualified because the enum constant String hides the type here
				return java.lang.String.format("#%08X", (Integer) value);
			}
		},
		;
		public final Object defaultValue;

		Type(Object defaultValue) {
			this.defaultValue = defaultValue;
		}

		@Nullable
		public abstract Object parseValue(@Nullable Object object);

		/**
		 * Falls back to the type's own default: an empty string for String, and 0 for Color, which
		 * formats as "#00000000".
		 */
		public String sanitize(Object value) {
			return sanitize(value, defaultValue);
		}

		public abstract String sanitize(Object value, Object fallback);
	}
}
