package de.brirotra.util.phone;

import com.gallabex.util.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mapping between countries and their calling codes (sorted by Country Calling Code).
 */
public class CountryCallingCodes {

	/**
	 * Both maps are multi-valued. One code can serve several countries ("+1" gives US and CA), and
	 * one country can have several codes (DO has three).
	 */
	private static Map<String, List<String>> countryToCallingCodeMap = new HashMap<>();
	private static Map<String, List<String>> callingCodeToCountryMap = new HashMap<>();

	
	static {
		// Filled once at class load. Afterwards the maps are only read.
		fill();
	}
	
	
	/**
	 * Keys are stored without spaces, so "+1 268" becomes "+1268". Entries with an empty code are
	 * skipped, so those countries get no mapping and getCallingCodeList returns null for them.
	 */
	private static void add(String country, String callingCode) {
		callingCode = StringHelper.replace(callingCode, " ", "");
		
		if ( StringHelper.isNotEmpty(country) && StringHelper.isNotEmpty(callingCode) ) {
			addTo_CountryToCallingCodeMap(country, callingCode);
			addTo_CallingCodeToCountryMap(country, callingCode);
		}
	}
	
	private static void addTo_CountryToCallingCodeMap(String country, String callingCode) {
		List<String> callingCodeList = countryToCallingCodeMap.get(country);
		if (callingCodeList == null) {
			callingCodeList = new ArrayList<String>();
			countryToCallingCodeMap.put(country, callingCodeList);
		}
		// No duplicate check is done, so adding the same pair twice lists the code twice.
		callingCodeList.add(callingCode);
	}

	private static void addTo_CallingCodeToCountryMap(String country, String callingCode) {
		List<String> countryList = callingCodeToCountryMap.get(callingCode);
		if (countryList == null) {
			countryList = new ArrayList<String>();
			callingCodeToCountryMap.put(callingCode, countryList);
		}
		// List order follows the order of the calls in fill(). For example, getCountryList("+1")
		// returns [US, CA].
		countryList.add(country);
	}

	
	/**
	 * Unlike getCountryList, spaces are not removed here. "+1 787" returns false, while "+1787"
	 * returns true.
	 */
	public static boolean isCallingCode(String callingCode) {
		return callingCodeToCountryMap.containsKey(callingCode);
	}
	
	public static List<String> getCountryList(String callingCode) {
		// Country codes should not contain spaces. A "+1 787" is actually a Code for the Island of Puerto Rico 
		callingCode = StringHelper.replace(callingCode, " ", "");
		
		// Returns null for an unknown code. The returned list is the map's own list, not a copy.
		return callingCodeToCountryMap.get(callingCode);
	}
	
	public static List<String> getCallingCodeList(String country) {
		return countryToCallingCodeMap.get(country);
	}
	
	/**
	 * Order matters, because PhoneNumberSplitter uses the first code of a country as its default.
	 * For example, DO gets "+1809" and VA gets "+379".
	 */
	private static void fill() {

		add("US", "+1"); // United States
		add("CA", "+1"); // Canada

		add("AG", "+1 268"); // Antigua and Barbuda
		add("AI", "");       // Anguilla
		add("AS", "");       // American Samoa
		add("BB", "");       // Barbados
		add("BM", "");       // Bermuda
		add("BS", "");       // Bahamas
		add("DM", "");       // Dominica
		add("DO", "+1 809"); // Dominican Republic
		add("DO", "+1 829"); // Dominican Republic
		add("DO", "+1 849"); // Dominican Republic
		add("GD", "");       // Grenada
		add("GU", "");       // Guam
		add("JM", "");       // Jamaica
		add("KN", "");       // Saint Kitts and Nevis
		add("KY", "");       // Cayman Islands
		add("LC", "");       // Saint Lucia
		add("MP", "");       // Northern Mariana Islands
		add("MS", "");       // Montserrat
		add("PR", "+1 787"); // Puerto Rico
		add("PR", "+1 939"); // Puerto Rico
		add("SX", "");       // Sint Maarten
		add("TC", "");       // Turks and Caicos Islands
		add("TT", "");       // Trinidad and Tobago
		add("VC", "");       // Saint Vincent and the Grenadines
		add("VG", "");       // British Virgin Islands
		add("VI", "");       // U.S. Virgin Islands
		add("UM", "");       // U.S. Minor Outlying Islands
		add("AI", "");       // Anguilla
		add("AI", "");       // Anguilla


		add("EG", "+20");    // Egypt
		add("SS", "+211");   // South Sudan
		add("DZ", "+213");   // Algeria
	
		add("ZA", "+27");    // South Africa

		
		add("FO", "+298");   // Faroe Islands
		add("GL", "+299");   // Greenland
		add("GR", "+30");    // Greece
		add("NL", "+31");    // Netherlands

		add("BE", "+32");    // Belgium
		add("FR", "+33");    // France
		add("ES", "+34");    // Spain
		add("GI", "+350");   // Gibraltar
		add("PT", "+351");   // Portugal
		add("LU", "+352");   // Luxembourg
		add("IE", "+353");   // Ireland
		add("IS", "+354");   // Iceland
		add("AL", "+355");   // Albania
		add("MT", "+356");   // Malta
		add("CY", "+357");   // Cyprus
		add("FI", "+358");   // Finland
		add("AX", "+358");   // Åland Islands
		add("BG", "+359");   // Bulgaria
		
		add("HU", "+36");    // Hungary
		add("LT", "+370");   // Lithuania
		add("LV", "+371");   // Latvia
		add("EE", "+372");   // Estonia
		add("MD", "+373");   // Moldova
		add("AM", "+374");   // Armenia
		add("QN", "+374");
		add("BY", "+375");   // Belarus
		add("AD", "+376");   // Andorra
		add("MC", "+377");   // Monaco
		add("SM", "+378");   // San Marino
		add("VA", "+379");   // Vatican City
		add("UA", "+380");   // Ukraine
		add("RS", "+381");   // Serbia
		add("ME", "+382");   // Montenegro
		add("XK", "+383");   // Kosovo
		add("HR", "+385");   // Croatia
		add("SI", "+386");   // Slovenia
		add("BA", "+387");   // Bosnia and Herzegovina
		add("MK", "+389");   // North Macedonia
		
		add("IT", "+39");    // Italy
		// Since splitting tries the longest prefix first, "+3906..." resolves to this code rather
		// than Italy's "+39".
		add("VA", "+3906");  // Vatican City
		
		add("RO", "+40");    // Romania
		add("CH", "+41");    // Switzerland
		add("CZ", "+420");   // Czechia
		add("SK", "+421");   // Slovakia
		add("LI", "+423");   // Liechtenstein
		add("AT", "+43");    // Austria
		add("GB", "+44");    // United Kingdom
		add("GG", "+44");    // Guernsey
		add("IM", "+44");    // Isle of Man
		add("JE", "+44");    // Jersey
		
		add("DK", "+45");    // Denmark
		add("SE", "+46");    // Sweden
		add("NO", "+47");    // Norway
		add("SJ", "+47");    // Svalbard and Jan Mayen
		add("BV", "+47");    // Bouvet Island

		add("PL", "+48");    // Poland
		add("DE", "+49");    // Germany
	}
	
	
	
	
	public static void main(String[] args) {
		System.out.println("+49: " + CountryCallingCodes.getCountryList("+49"));
		System.out.println("DE: " + CountryCallingCodes.getCallingCodeList("DE"));
		System.out.println("+1 787: " + CountryCallingCodes.getCountryList("+1 787"));
		System.out.println("+1939: " + CountryCallingCodes.getCountryList("+1939"));
		System.out.println("PR: " + CountryCallingCodes.getCallingCodeList("PR"));
	}

}
