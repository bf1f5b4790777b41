package com.weldaza.fma.util;

import android.util.SparseArray;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import logging.AppLogger;

/**
 * Resolves currency formats from a location country and an optional numeric symbol id.
 */
public class CurrencyFormats {

	private static final Map<String, Locale> localeByCountry = new HashMap<String, Locale>();
	private static final SparseArray<String> currencySymbols = buildCurrencySymbols();
	static {

		// Builds one locale per country code, preferring a locale in the device language when
		// several exist, e.g. keeping fr_CA over en_CA on a French device.
		final Locale[] availableLocales = Locale.getAvailableLocales();
		final String localeLanguage = Locale.getDefault().getLanguage();
		AppLogger.d("Current Language: %s", localeLanguage);
		for (final Locale locale : availableLocales) {
			final Locale currentLocaleForCountry = localeByCountry.get(locale.getCountry());
			if (currentLocaleForCountry == null || localeLanguage.equals(locale.getLanguage())) {
				localeByCountry.put(locale.getCountry(), locale);
			}
		}
	}

	/**
	 * Symbol ids are looked up by number; ids with no entry, such as 35 to 37, yield null and are
	 * shown with a blank symbol.
	 */
	private static SparseArray<String>buildCurrencySymbols(){
	    SparseArray<String>currencyMap = new SparseArray<>();
	    currencyMap.put(1, "€");//Euro
	    currencyMap.put(2, "AED ");
	    currencyMap.put(3, "L.L ");
	    currencyMap.put(4, "RM ");
	    currencyMap.put(5, "RMB ");
	    currencyMap.put(6, "U");
	    currencyMap.put(7, "AWG ");
	    currencyMap.put(8, "₪");
	    currencyMap.put(9, "¥");
	    currencyMap.put(10, "QR ");
	    currencyMap.put(11, "₩");
	    currencyMap.put(12, "$Bs. ");
	    currencyMap.put(13, "฿");
	    currencyMap.put(14, "L.E ");
	    currencyMap.put(15, "kr ");
	    currencyMap.put(16, "₱");
	    currencyMap.put(17, "$");
	    currencyMap.put(18, "Rs. ");
	    currencyMap.put(19, "$");
	    currencyMap.put(20, "BD ");
	    currencyMap.put(21, "JD ");
	    currencyMap.put(22, "KD ");
	    currencyMap.put(23, "$b ");
	    currencyMap.put(24, "TWD ");
	    currencyMap.put(25, "E ");
	    currencyMap.put(26, "BAM ");
	    currencyMap.put(27, "K\u010d ");
	    currencyMap.put(28, "TestC");
	    currencyMap.put(29, "TestC");
	    currencyMap.put(30, "TestB");
	    currencyMap.put(31, "TestA");
	    currencyMap.put(32, "MB ");
	    currencyMap.put(33, "P. ");
	    currencyMap.put(34, "py6 ");
		currencyMap.put(38, "RUB ");
		currencyMap.put(40, "$ ");
		currencyMap.put(41, "$");
		currencyMap.put(42, "$");
		currencyMap.put(43, "$");
		currencyMap.put(44, "₦");
		currencyMap.put(46, "₦ ");
		currencyMap.put(47, "₦ ");
		currencyMap.put(48, "AWG");
		currencyMap.put(49, "");
		currencyMap.put(51, "CHF ");
		currencyMap.put(52, "R ");
		currencyMap.put(53, "NOK ");
		currencyMap.put(54, "د.م. ");
		currencyMap.put(55, "MAD ");
		currencyMap.put(56, "");
		currencyMap.put(57, "USD $");
		currencyMap.put(59, "US$");
		currencyMap.put(60, "Q ");
		currencyMap.put(61, "Rp. ");
		currencyMap.put(62, "");
		currencyMap.put(63, "");
		currencyMap.put(64, "");
		currencyMap.put(65, "");
		currencyMap.put(66, "KSh ");
		currencyMap.put(67, "IDR ");
		currencyMap.put(68, "IDR ");
		currencyMap.put(69, "KSh ");
		currencyMap.put(70, "KES ");
		currencyMap.put(71, "грн ");
		currencyMap.put(72, "грн ");
		currencyMap.put(73, "$");
		currencyMap.put(74, "$");
		currencyMap.put(75, "P ");
		currencyMap.put(76, "P ");
		currencyMap.put(77, "S/ ");
		currencyMap.put(78, "S/.");
		currencyMap.put(79, "S/.");
		currencyMap.put(80, "Mex $");
		currencyMap.put(81, "S$");
		currencyMap.put(82, "S$");
		currencyMap.put(83, "S");
		currencyMap.put(84, "₡");
		currencyMap.put(85, "AED ");
		currencyMap.put(86, "CHF ");
		currencyMap.put(87, "CHF ");
		currencyMap.put(88, "тг.");
		currencyMap.put(89, "CHF ");
		currencyMap.put(90, "$");
		currencyMap.put(91, "₺");
		currencyMap.put(92, "₤");
		currencyMap.put(93, "€");
		currencyMap.put(94, "SGD");
		currencyMap.put(95, "SR ");
		currencyMap.put(96, "SR ");
		currencyMap.put(97, "₫");
		currencyMap.put(98, "₫");
		currencyMap.put(99, "₫ ");
		currencyMap.put(100, "₫ ");
		currencyMap.put(101, "Rs. ");
		currencyMap.put(102, "HK$ ");
		currencyMap.put(103, "HK ");
		currencyMap.put(104, "HK ");
		currencyMap.put(105, "HK ");
		currencyMap.put(106, "US ");
		currencyMap.put(107, "US$");
		currencyMap.put(108, "NT$");
		currencyMap.put(109, "HK$");
		currencyMap.put(110, "SG$");
		currencyMap.put(111, "SG$");
		currencyMap.put(112, "CHF ");
		currencyMap.put(113, "£");
		currencyMap.put(114, "TL ");
		currencyMap.put(115, "KSh ");
		currencyMap.put(116, "₦");
		currencyMap.put(117, "Bs. ");
		currencyMap.put(118, "Bs. ");
		currencyMap.put(119, "Bs. ");
		currencyMap.put(120, "Bs. ");
		currencyMap.put(121, "Bs. ");
		currencyMap.put(122, "ر.ع.");
		currencyMap.put(123, "F. ");
		currencyMap.put(124, "F. ");
		currencyMap.put(125, "F. ");
		currencyMap.put(126, "HK$ ");
		currencyMap.put(127, "█ ");
		currencyMap.put(128, "դր ");
		currencyMap.put(129, "դր ");
		currencyMap.put(130, "դր ");
		currencyMap.put(131, "GH₵ ");
		currencyMap.put(132, "RM ");
		currencyMap.put(133, "RM ");
		currencyMap.put(134, "RM ");
		currencyMap.put(135, "din ");
		currencyMap.put(136, "RWF ");
		currencyMap.put(137, "GH₵ ");
		currencyMap.put(138, "EGP ");
		currencyMap.put(139, "LBP ");
		currencyMap.put(140, "NOK ");
		currencyMap.put(141, "Rp ");
		currencyMap.put(142, "Kz ");
		currencyMap.put(143, "Kz ");
		currencyMap.put(144, "BD ");
		currencyMap.put(145, "Col$ ");
		currencyMap.put(146, "NOK ");
	    return currencyMap;
	}

	/**
	 * A null, zero or negative symbol id keeps the locale's own symbol.
	 */
	public static NumberFormat getCurrencyFormat(final String locationCountry, final Integer currencySymbolId) {
		NumberFormat currencyFormat = null;

		// get location specific currency formatter
		currencyFormat = getLocaleCurrencyFormat(locationCountry);

		if (currencySymbolId != null && currencySymbolId > 0) {
			currencyFormat = applyCurrencySymbol(currencyFormat, currencySymbolId);
		}

		return currencyFormat;
	}

	public static NumberFormat getLocaleCurrencyFormat(String locationCountry) {
		NumberFormat currencyFormat;// Get the locale currency formatter for currently selected location.
		// Unknown countries fall back to the device locale's currency format.
		Locale locationLocale = localeByCountry.get(locationCountry);
		if (locationLocale == null) {
			// If none found, just use the default locale for the device.
			currencyFormat = NumberFormat.getCurrencyInstance();
		} else {
			currencyFormat = NumberFormat.getCurrencyInstance(locationLocale);
		}

		return currencyFormat;
	}

	/**
	 * Replaces the whole symbol set, not just the currency symbol, so separators follow the device
	 * default locale rather than the location locale.
	 */
	public static NumberFormat applyCurrencySymbol(NumberFormat currencyFormat, Integer currencySymbolId) {
		String currencySymbol = currencySymbols.get(currencySymbolId);

		if(currencyFormat == null){
			currencyFormat = NumberFormat.getCurrencyInstance();
		}

		if (currencySymbol == null) {
			// Just use a blank currency symbol.
			currencySymbol = "";
		}

		// set currency symbol
		DecimalFormat decimalFormat = (DecimalFormat) currencyFormat;
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setCurrencySymbol(currencySymbol);
		decimalFormat.setDecimalFormatSymbols(symbols);
		currencyFormat = decimalFormat;
		return currencyFormat;
	}
}
