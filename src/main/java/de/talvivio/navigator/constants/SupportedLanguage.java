/*
 * Maps each supported language to its two-letter code. toString returns the code, getLanguageCodes
 * collects the codes of all constants in declaration order, and findLanguageByCode maps a code
 * back to its constant.
 */
package de.talvivio.navigator.constants;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public enum SupportedLanguage
{
	GERMAN("de"),
	ENGLISH("en"),
	SPANISH("es"),
	DUTCH("nl"),
	ITALIAN("it"),
	FRENCH("fr");

	private String languageCode;

//---------------------------------------------------------------------------------------------------------------------

	SupportedLanguage(String languageCode)
	{
		this.languageCode = languageCode;
	}

//---------------------------------------------------------------------------------------------------------------------

	@NonNull
	public static List<String> getLanguageCodes()
	{
		List<String> list = new ArrayList<>();
		for(SupportedLanguage language : values())
			list.add(language.toString());
		return list;
	}

//---------------------------------------------------------------------------------------------------------------------

	@Nullable
	public static SupportedLanguage findLanguageByCode(@NonNull String code)
	{
		for(SupportedLanguage lang : SupportedLanguage.values())
		{
			// The match is exact and case-sensitive, so "DE" or "de-DE" finds nothing and the
			// method returns null.
			if (lang.languageCode.equals(code))
				return lang;
		}

		return null;
	}

//---------------------------------------------------------------------------------------------------------------------

	@NonNull
	@Override
	public String toString()
	{
		return languageCode;
	}
}
