/*
 * Produces a single-line JSON object as text from the selections held in GlobalLookups:
 * destination, nationality, departure (under the key OriginLocation), issuing country, document
 * type and document format. getParametersJSONString calls one append method per key, in a fixed
 * order. Each method writes its key, then null or the value in quotes, then a comma. The brace
 * that opens the object comes from appendDestination and the one that closes it from
 * appendDocumentFormat, so that order must be kept. Locations give their location text, the
 * document type its description and the format its enum constant name, each inserted as it stands.
 */
package com.syrivex.traveldoc.helpers;

import com.syrivex.traveldoc.objects.enums.DocumentFormat;
import com.syrivex.traveldoc.objects.models.global.GlobalLookups;
import com.syrivex.traveldoc.objects.models.lookups.DocumentType;
import com.syrivex.traveldoc.objects.models.lookups.Location;

// Helper class that returns parameters searched for in a JSON object
public class ParametersHelper
{
	/**
	 * Example: with nothing selected the result is
	 * {"Destination":null,"Nationality":null,"OriginLocation":null,"IssuingCountry":null,"DocumentType":null,"DocumentFormat":null}.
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
		// Writes the opening brace, so this append has to be the first call.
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
        // Final key: closes the object and writes no comma after it.
        if (documentFormat == null)
            sb.append("null}");
        else
        {
            sb.append("\"");
            sb.append(documentFormat.name());
            sb.append("\"}");
        }
    }
}
