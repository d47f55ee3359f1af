/*
 * Carries one set of values: a document type id, a DocumentFormat, three IsInclude lists and five
 * integers for visa requirement id and count and three location types, all reached through plain
 * getters and setters. The no-argument constructor gives each list an empty ArrayList, the format
 * DocumentFormat.Any and each integer zero, so a new instance can be filled or cloned at once.
 * Clone, from IClonable, builds a fresh instance and copies each list element through that
 * element's own Clone, so the copy's lists are separate from the original's.
 */
package com.syrivex.traveldoc.objects.models.rules.RulesHelpers;

import com.syrivex.traveldoc.objects.enums.DocumentFormat;
import com.syrivex.traveldoc.objects.interfaces.IClonable;
import com.syrivex.traveldoc.objects.models.rules.IsInclude;

import java.util.ArrayList;
import java.util.List;

public class AcceptedDocument implements IClonable {
    /**
     * String constants whose texts match the names of the fields below; nothing inside this class
     * reads them.
     */
    public static final String DOCUMENTFORMAT_ID = "DocFormatId";
    public static final String LST_VRAA = "LstVRAAirport";
    public static final String LST_VRDA = "LstVRDAirport";
    public static final String LST_VRDC = "LstVRDCountry";
    public static final String STR_DOCUMENTTYPE_ID = "DocumentTypeId";
    public static final String VISAREQUIREMENT_COUNT = "VisaRequirementCount";
    public static final String VISAREQUIREMENT_ID = "VisaRequirementId";
    public static final String VRAA_TYPE = "VRAAirportType";
    public static final String VRDA_TYPE = "VRDAirportType";
    public static final String VRDC_TYPE = "VRDCountryType";
    
    private int documentTypeId;
    private DocumentFormat documentFormatId;
    private List<IsInclude> lstVRAAirport;
    private List<IsInclude> lstVRDAirport;
    private List<IsInclude> lstVRDCountry;
    private int visaRequirementId;
    private int visaRequirementCount;
    private int VRAAirportType;
    private int VRDCountryType;
    private int VRDAirportType;


    public int getDocumentTypeId() { return documentTypeId; }

    public void setDocumentTypeId(int documentTypeId) {
        this.documentTypeId = documentTypeId;
    }

    public DocumentFormat getDocumentFormatId() {
        return documentFormatId;
    }

    public void setDocumentFormatId(DocumentFormat documentFormatId) {
        this.documentFormatId = documentFormatId;
    }

    public List<IsInclude> getLstVRAAirport() {
        return lstVRAAirport;
    }

    /**
     * The caller's list object is stored as given, not copied, so later changes made through
     * either reference are seen by both; the list getters likewise return the held list itself.
     */
    public void setLstVRAAirport(List<IsInclude> lstVRAAirport) {
        this.lstVRAAirport = lstVRAAirport;
    }

    public List<IsInclude> getLstVRDCountry() {
        return lstVRDCountry;
    }

    public void setLstVRDCountry(List<IsInclude> lstVRDCountry) {
        this.lstVRDCountry = lstVRDCountry;
    }

    public List<IsInclude> getLstVRDAirport() {
        return lstVRDAirport;
    }

    public void setLstVRDAirport(List<IsInclude> lstVRDAirport) {
        this.lstVRDAirport = lstVRDAirport;
    }

    public int getVRDAirportType() {
        return this.VRDAirportType;
    }

    public void setVRDAirportType(int vrda) {
        this.VRDAirportType = vrda;
    }

    /**
     * Lists start empty rather than null, which lets Clone iterate them and callers add to them
     * without null checks.
     */
    public AcceptedDocument() {
        documentTypeId = 0;
        documentFormatId = DocumentFormat.Any;
        lstVRAAirport = new ArrayList<IsInclude>();
        lstVRDAirport = new ArrayList<IsInclude>();
        lstVRDCountry = new ArrayList<IsInclude>();
        visaRequirementId = 0;
        visaRequirementCount = 0;
        VRAAirportType = 0;
        VRDCountryType = 0;
        VRDAirportType = 0;
    }


    public int getVisaRequirementId() {
        return visaRequirementId;
    }

    public void setVisaRequirementId(int value) {
        visaRequirementId = value;
    }

    public int getVRAAirportType() {
        return VRAAirportType;
    }

    public void setVRAAirportType(int type) { VRAAirportType = type; }
    public int getVRDCountryType() {
        return VRDCountryType;
    }

    public void setVRDCountryType(int type) { VRDCountryType = type; }

    public int getVisaRequirementCount() {
        return visaRequirementCount;
    }

    public void setVisaRequirementCount(int count) {
        visaRequirementCount = count;
    }

    /**
     * A field-by-field copy that fills the instance from the no-argument constructor; it needs
     * documentFormatId and all three lists to be non-null, since it calls ordinal() and iterates
     * each list.
     */
    @Override
    public IClonable Clone() {
        AcceptedDocument ad = new AcceptedDocument();
        ad.documentTypeId = documentTypeId;
        // The copy's format is produced by passing the current value's ordinal to
        // DocumentFormat.valueOf rather than by assigning the reference.
        ad.documentFormatId = DocumentFormat.valueOf(documentFormatId.ordinal());
        // Each element is cloned and cast back to IsInclude, so the cast throws ClassCastException
        // if an element's Clone returns any other IClonable type.
        for (IsInclude include: lstVRDCountry) {
            ad.lstVRDCountry.add((IsInclude)include.Clone());
        }
        for (IsInclude include: lstVRAAirport) {
            ad.lstVRAAirport.add((IsInclude)include.Clone());
        }
        for (IsInclude include: lstVRDAirport) {
            ad.lstVRDAirport.add((IsInclude)include.Clone());
        }
        ad.visaRequirementId = visaRequirementId;
        ad.visaRequirementCount = visaRequirementCount;
        ad.VRAAirportType = VRAAirportType;
        ad.VRDCountryType = VRDCountryType;
        ad.VRDAirportType = VRDAirportType;
        return ad;
    }
}
