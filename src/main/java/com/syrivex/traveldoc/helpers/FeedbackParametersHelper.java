/*
 * Builds a one-line JSON object as text from the current selections in GlobalLookups: destination,
 * nationality, departure (written as OriginLocation), issuing country, document type and document
 * format. getParametersJSONString calls one append method per key in a fixed order. Each method
 * writes its key, then null or the quoted value, then a comma. appendDestination writes the
 * opening brace and appendDocumentFormat the closing one, so that call order is needed for the
 * text to parse. Locations give their location text, the document type its description, and the
 * format its enum constant name, each inserted as it is.
 */
package com.syrivex.traveldoc.helpers;

import com.syrivex.traveldoc.objects.enums.DocumentFormat;
import com.syrivex.traveldoc.objects.models.global.GlobalLookups;
import com.syrivex.traveldoc.objects.models.lookups.DocumentType;
import com.syrivex.traveldoc.objects.models.lookups.Location;

// Helper class that returns parameters searched for in a JSON object
public class FeedbackParametersHelper
{
	/**
	 * Example: with only the destination set, the result starts {"Destination":"<its location
	 * text>","Nationality":null, and ends "DocumentFormat":null}.
	 */
	public static String getParametersJSONString()
	{
		StringBuilder sb = new StringBuilder();

		appendDestination(sb, GlobalLookups.getSelectedDestination());
		appendNationality(sb, GlobalLookups.getSelectedNationality());
		appendOriginLocation(sb, GlobalLookups.getSelectedDeparture());
		appendIssuingCountry(sb, GlobalLookups.getSelectedIssuingCountry());
		appendDocumentType(sb, GlobalLookups.getSelectedDocumentType());
		appendDocumentFormat(sb, GlobalLookups.getSelectedDocumentFormat());

		return sb.toString();
	}

	private static void appendDestination(StringBuilder sb, Location destination)
	{
		// Opens the object, so this append must run first.
		sb.append("{\"Destination\":");
		if (destination == null)
			sb.append("null,");
		else
		{
			sb.append("\"");
			sb.append(destination.getLocationText());
			sb.append("\",");
		}
	}

	private static void appendNationality(StringBuilder sb, Location nationality)
	{
		sb.append("\"Nationality\":");
		if (nationality == null)
			sb.append("null,");
		else
		{
			sb.append("\"");
			sb.append(nationality.getLocationText());
			sb.append("\",");
		}
	}

	private static void appendOriginLocation(StringBuilder sb, Location originLocation)
	{
		sb.append("\"OriginLocation\":");
		if (originLocation == null)
			sb.append("null,");
		else
		{
			sb.append("\"");
			sb.append(originLocation.getLocationText());
			sb.append("\",");
		}
	}

	private static void appendIssuingCountry(StringBuilder sb, Location issuingCountry)
	{
		sb.append("\"IssuingCountry\":");
		if (issuingCountry == null)
			sb.append("null,");
		else
		{
			sb.append("\"");
			sb.append(issuingCountry.getLocationText());
			sb.append("\",");
		}
	}

	private static void appendDocumentType(StringBuilder sb, DocumentType documentType)
	{
		sb.append("\"DocumentType\":");
		if (documentType == null)
			sb.append("null,");
		else
		{
			sb.append("\"");
			sb.append(documentType.getDescription());
			sb.append("\",");
		}
	}

	private static void appendDocumentFormat(StringBuilder sb, DocumentFormat documentFormat)
	{
		sb.append("\"DocumentFormat\":");
		// Last key, so it closes the object and adds no trailing comma.
		if (documentFormat == null)
			sb.append("null}");
		else
		{
			sb.append("\"");
			// name() gives the enum constant's identifier, not any display text.
			sb.append(documentFormat.name());
			sb.append("\"}");
		}
	}
}
