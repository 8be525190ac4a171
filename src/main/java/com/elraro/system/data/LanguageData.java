/*
 * Mutable bean with a getter and setter per field; both start null. The field names match the keys
 * in the example above.
 */
package com.elraro.system.data;

/** Body of SET_LANGUAGE_BY_LANGUAGE_AND_COUNTRY, e.g. {"language":"en","country":"US"}. */
public class LanguageData {

	private String language;
	private String country;

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
