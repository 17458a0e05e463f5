package com.fintech.app.android.ui_utils;

public class HangulMatcher {
	/**
	 * The 19 initial consonants in syllable order. The index equals (syllable - 0xAC00) / 588.
	 */
	private static final char[] initialConsonants = {
		0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 0x3141,
		0x3142, 0x3143, 0x3145, 0x3146, 0x3147,
		0x3148, 0x3149, 0x314a, 0x314b, 0x314c, 0x314d, 0x314e
	};
	
	/**
	 * True when keyword occurs as consecutive characters of str, where an initial consonant in
	 * keyword matches any syllable with that initial. A partial match that fails starts again
	 * one character after where it began, so "aab" contains "ab".
	 */
	public static boolean matchInitials(String str, String keyword) {
		if (str == null || keyword == null || keyword.length() > str.length()) {
			return false;
		}
		
		int i;
		int j;
		for (i = 0, j = 0; i < str.length() && j < keyword.length(); ) {
			if (isHangulSyllable(str.charAt(i)) && isInitialConsonant(keyword.charAt(j))) {
				if (keyword.charAt(j) != toInitialConsonant(str.charAt(i))) {
					if (j > 0) {
						i -= j;
						j = 0;
					}
					i++;
				}
				else {
					i++;
					j++;
				}
			}
			else {
				if (keyword.charAt(j) == str.charAt(i)) {
					i++;
					j++;
				}
				else {
					if (j > 0) {
						i -= j;
						j = 0;
					}
					i++;
				}
			}
		}
		
		if (j == keyword.length()) {
			return true;
		}
		else {
			return false;
		}
	}

	private static boolean isHangulSyllable(char ch) {
		return (ch >= 0xAC00 && ch <= 0xD7A3);
	}
	
	private static boolean isInitialConsonant(char ch) {  
		for (char initialConsonant : initialConsonants) {
			if (ch == initialConsonant) {
				return true;
			}
		}
		
		return false;
	}
	
	private static char toInitialConsonant(char ch) {
		if (isHangulSyllable(ch)) {
			// each initial consonant covers 588 syllables (21 vowels * 28 finals)
			return initialConsonants[(ch - 0xAC00) / 588];
		} else {
			return ch;
		}
	}
}
