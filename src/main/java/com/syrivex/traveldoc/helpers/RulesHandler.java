package com.syrivex.traveldoc.helpers;

import android.content.Context;

import com.syrivex.traveldoc.R;
import com.syrivex.traveldoc.objects.enums.CodeOperator;
import com.syrivex.traveldoc.objects.enums.DocumentFormat;
import com.syrivex.traveldoc.objects.enums.FieldOperator;
import com.syrivex.traveldoc.objects.enums.Period;
import com.syrivex.traveldoc.objects.enums.PeriodStart;
import com.syrivex.traveldoc.objects.enums.Required;
import com.syrivex.traveldoc.objects.enums.RuleCategory;
import com.syrivex.traveldoc.objects.enums.RuleErrorTypes;
import com.syrivex.traveldoc.objects.enums.TicketDirection;
import com.syrivex.traveldoc.objects.enums.TicketRequired;
import com.syrivex.traveldoc.objects.models.global.GlobalDestinationRules;
import com.syrivex.traveldoc.objects.models.global.GlobalLookups;
import com.syrivex.traveldoc.objects.models.lookups.CountryGroup;
import com.syrivex.traveldoc.objects.models.lookups.Location;
import com.syrivex.traveldoc.objects.models.lookups.LocationType;
import com.syrivex.traveldoc.objects.models.lookups.Tag;
import com.syrivex.traveldoc.objects.models.rules.Constraint;
import com.syrivex.traveldoc.objects.models.rules.ConstraintField;
import com.syrivex.traveldoc.objects.models.rules.ConstraintNationality;
import com.syrivex.traveldoc.objects.models.rules.IsInclude;
import com.syrivex.traveldoc.objects.models.rules.Rule;
import com.syrivex.traveldoc.objects.models.rules.RulesHelpers.AcceptedDocument;
import com.syrivex.traveldoc.objects.models.rules.VisaRequirement;
import com.syrivex.traveldoc.objects.utils.KeyValueInt;
import com.syrivex.traveldoc.util.Logger;
import com.syrivex.traveldoc.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class RulesHandler {

    /**
     * Used to read string resources and as the context handed to Logger for every logged error.
     */
    Context mContext;
    /**
     * Visa-requirement entries after merging; calculateVisaRequirementAirports fills it and
     * visaRequirementDisplay renders one rule per entry. It stays null until a requirement
     * covering the selected document type has been processed.
     */
    private List<VisaRequirement> rulesVisaRequirement;
    /**
     * Document-validity entries merged through equalsDocumentValidity; filled by
     * calculateDocumentValidityAirports, rendered by documentValidityDisplay and null until first
     * use.
     */
    private List<VisaRequirement> rulesDocumentValidity;
    /**
     * Onward-travel entries merged through equalsOnwardTravel; filled by
     * calculateOnwardTravelAirports, rendered by onwardTravelDisplay and null until first use.
     */
    private List<VisaRequirement> rulesOnwardTravel;
    /**
     * Entries keyed by document type id, created by calculateAcceptedDocuments, refined by
     * calculateAcceptedDocumentDetails and numbered and rendered by acceptedDocsDisplay; the later
     * two read it without a null check, so calculateAcceptedDocuments must run first.
     */
    private List<AcceptedDocument> rulesAcceptedDocuments;
    /**
     * Last lookup failure category, written by the name, tag and nationality lookups and turned
     * into a trailing note by addErrorMessage. Nothing in this class sets it back to None, so once
     * set it marks every later message this instance renders.
     */
    private RuleErrorTypes errorType = RuleErrorTypes.None;

    /**
     * Only keeps the context; every selection is read from GlobalLookups when calculateRules runs.
     */
    public RulesHandler(Context context){
        mContext = context;
    }

    /**
     * Returns the rules for the current selection without throwing: any exception is logged and
     * the rules added so far are returned. Visa-requirement work runs only when the four core
     * selections exist, while constraints are evaluated in either case. The call order inside
     * matters, because each display step reads instance lists that an earlier calculate step
     * creates.
     */
    public List<Rule> calculateRules() {
        List<Rule> drList = new ArrayList<>();
        // Both stay null when a core selection is missing; getVisaRequirementString then yields an
        // empty code list for the constraint checks.
        Required VisaRequired = null;
        Required TransitVisaRequired = null;

        try {
            if ((GlobalLookups.getSelectedDestination() != null)
                    && (GlobalLookups.getSelectedNationality() != null)
                    && (GlobalLookups.getSelectedIssuingCountry() != null)
                    && (GlobalLookups.getSelectedDocumentType() != null)) {
//process rules if destination, nationality, issuing and document type are all filled in.
                List<VisaRequirement> selectedVRDocs = calculateVisaRequirements();
                // Requirements whose document-type summary contains the selected type; a
                // requirement is added once per matching summary entry, so a summary listing the
                // type twice adds it twice.
                List<VisaRequirement> selectedVR = new ArrayList<>();
                // No requirement fits the selection, so a single accepted-documents rule at
                // priority 1000000 stands in for all the visa, validity and onward-travel rules.
                if (selectedVRDocs.size() == 0) {
                    //no visa requirements. calculate message
                    /**if the nationality and issuing country are different then show an incorrect passport message,
                     otherwise show the no rules message.
                     */
                    if (GlobalLookups.getSelectedNationality().getCountryId() != GlobalLookups.getSelectedIssuingCountry().getCountryId()) {
                        drList.add(new Rule(
                                "Accepted Documents",
                                RuleCategory.AcceptedDocuments,
                                mContext.getString(R.string.Library_Rules_NoRules_IncorrectPassport),
                                1000000));
                    } else {
                        drList.add(new Rule(
                                "Accepted Documents",
                                RuleCategory.AcceptedDocuments,
                                mContext.getString(R.string.Library_Rules_NoRules),
                                1000000));
                    }
                } else {

                    //get accepted documents
                    for (VisaRequirement vr : selectedVRDocs) {

                        // Adds entries only for document types not yet listed, so when two
                        // requirements share a type the first in filter order supplies that
                        // entry's format, location lists and requirement id.
                        calculateAcceptedDocuments(vr);

                        //get accepted documents in use.
                        //for certain display messages we need to know if documents in use includes selected document
                        for (int dt : vr.getLstVRDocumentTypeSummary()) {
                            // The selected type is compared by id with each summary entry.
                            if (dt == GlobalLookups.getSelectedDocumentType().getId()) {
                                selectedVR.add(vr);
                            }
                        }
                    }
                    // Runs only after every requirement has produced its entries, since it
                    // revisits each entry against all matching requirements, not only the one that
                    // created it.
                    calculateAcceptedDocumentDetails(selectedVRDocs);
                    // Lists accepted documents from every matching requirement, not only those
                    // covering the selected type.
                    acceptedDocsDisplay(selectedVRDocs, drList);
                    if (selectedVR.size() != 0) {
                        // Keeps only the requirements whose document format fits the selected
                        // format; this can remove every one of them.
                        visaRequirementRemoveDocFormat(selectedVR);
                    }

                    // Checked again because the format filter may have emptied the list; the three
                    // displays iterate the instance lists without null checks, and those lists are
                    // created only through visaRequirementAirports.
                    if (selectedVR.size() != 0) {
                        // Must run before the displays, which render exactly what it merged.
                        visaRequirementAirports(selectedVR);
                        visaRequirementDisplay(drList);
                        documentValidityDisplay(drList);
                        // onwardTravelDisplay can rethrow; that leaves this try, so
                        // calculateConstraints and the fallback rule are skipped for the call.
                        onwardTravelDisplay(drList);
                    }
                }


                // Visa values feed the constraint checks only when exactly one requirement is
                // left; with none or several, Empty is passed and getVisaRequirementString returns
                // no codes, which changes how group 2 nationality entries behave in
                // calculateConstraintNationalities.
                if (selectedVR.size() == 1) {
                    VisaRequired = selectedVR.get(0).getVisaRequired();
                    TransitVisaRequired = selectedVR.get(0).getTransitVisaRequired();
                } else {
                    VisaRequired = Required.Empty;
                    TransitVisaRequired = Required.Empty;
                }
            }
            // Runs even when a core selection is missing, in which case both Required values are
            // still null.
            calculateConstraints(VisaRequired, TransitVisaRequired, drList);
            // A run that reaches this point returns at least one rule; this generic one has
            // priority 1000.
            if (drList.size() == 0){
                drList.add(new Rule("No Rules",RuleCategory.Constraint, mContext.getString(R.string.Rules_No_Rules), 1000));
            }

        } catch (Exception ex) {
            // The list returned then holds whatever was added before the failure and may be empty.
            Logger.logError(mContext, "An error occurred when calculating the rules in getRules()", ex);
        }

        return drList;
    }

    /**
     * Narrows the requirements in place in two passes. First, unless the selected format ordinal
     * is 1, requirements whose format ordinal is above the selected one are dropped, except those
     * with ordinal 1. Then, if more than one is left, any requirement whose ordinal is below
     * another's is dropped, so only the highest ordinal present survives. Example: selected 0 with
     * requirements of ordinals 0, 1 and 2 loses the 2 in the first pass and the 0 in the second,
     * keeping the 1.
     */
    private void visaRequirementRemoveDocFormat(List<VisaRequirement> selectedVRs) {
        List<VisaRequirement> documentFormatFilteredVR = new ArrayList<>();

        for (VisaRequirement vr : selectedVRs) {
            if (GlobalLookups.getSelectedDocumentFormat().ordinal() != 1) {
                if (vr.getDocumentFormat().ordinal() > GlobalLookups.getSelectedDocumentFormat().ordinal()) {
                    if (vr.getDocumentFormat().ordinal() != 1) {
                        documentFormatFilteredVR.add(vr);
                    }
                }
            }
        }
        selectedVRs.removeAll(documentFormatFilteredVR);

        // removeAll with the list itself as argument empties it, so the same list can collect the
        // second pass's removals.
        documentFormatFilteredVR.removeAll(documentFormatFilteredVR);
        if (selectedVRs.size() > 1) {
            for (int i = 0; i < selectedVRs.size(); i++) {
                for (int j = 0; j < selectedVRs.size(); j++) {
                    // An entry is collected once per higher-ordinal entry, so it may appear
                    // several times in the removal list; removeAll copes with the repeats.
                    if (selectedVRs.get(i).getDocumentFormat().ordinal() < selectedVRs.get(j).getDocumentFormat().ordinal()) {
                        documentFormatFilteredVR.add(selectedVRs.get(i));
                    }
                }
            }
            selectedVRs.removeAll(documentFormatFilteredVR);
        }
    }

    /**
     * Builds the single accepted-documents rule at priority 10000: one bullet per accepted
     * document, the selected type in bold, then numbered footnotes describing location
     * restrictions. Requirements with any location restriction are numbered 1, 2, 3 in list order,
     * and each accepted document that came from such a requirement and still has a non-empty
     * location list carries that number as a [n] marker pointing to its footnote.
     */
    private void acceptedDocsDisplay(List<VisaRequirement> selectedList, List<Rule> drList) {

        try {
            String drMessage = "";
            boolean first = true;
            Rule dr = new Rule();
            List<KeyValueInt> visaRequirementCount = new ArrayList<>();
            int count = 1;

            for (VisaRequirement vr : selectedList) {

                // Counts a requirement when any of its three location types is non-zero; departure
                // types 0 with arrival type 1 is counted, all three 0 is not.
                if (!((vr.getLocationDAType() == 0) && (vr.getLocationDCType() == 0)) ||
                        (vr.getLocationAAType() != 0)) {
                    // The footnote number is stored as the id and the requirement id as the value;
                    // the loop below matches on getValue and copies getId.
                    visaRequirementCount.add(new KeyValueInt(count, vr.getVisaRequirementId()));
                    count++;
                }
            }

            // A document whose three location lists are all empty, for instance after
            // calculateAcceptedDocumentDetails cleared them, keeps number 0 and gets neither
            // marker nor footnote; a number already assigned is not overwritten.
            for (int i = 0; i < visaRequirementCount.size(); i++) {
                for (int j = 0; j < rulesAcceptedDocuments.size(); j++) {
                    if ((rulesAcceptedDocuments.get(j).getLstVRDAirport().size() != 0)
                            || (rulesAcceptedDocuments.get(j).getLstVRAAirport().size() != 0)
                            || (rulesAcceptedDocuments.get(j).getLstVRDCountry().size() != 0)) {
                        if (rulesAcceptedDocuments.get(j).getVisaRequirementCount() == 0) {
                            if (rulesAcceptedDocuments.get(j).getVisaRequirementId() == visaRequirementCount.get(i).getValue()) {
                                rulesAcceptedDocuments.get(j).setVisaRequirementCount(visaRequirementCount.get(i).getId());
                            }
                        }
                    }
                }
            }
            // A failing bullet ends this loop, so the documents after it are left out and only the
            // note is appended.
            try {
                for (AcceptedDocument ad : rulesAcceptedDocuments) {
                    // first is cleared after the first call, so only the opening bullet lacks a
                    // leading line break.
                    drMessage = setAdDrMessage(first, ad, drMessage);
                    first = false;
                }
            } catch (Exception ex) {
                drMessage = drMessage + "<br />Please note an error occurred when creating this message, some documents may be missing.";
            }
            // Prints each footnote once, at the first document carrying the number that is next in
            // sequence; documents numbered 1, 1, 2 give footnote 1 from the first, skip the second
            // and give footnote 2 from the third.
            count = 1;
            for (AcceptedDocument ad : rulesAcceptedDocuments) {
                if (ad.getVisaRequirementCount() == count) {
                    // The empty base makes getAirportsSystemMessage return just the restriction
                    // template, whose placeholders getAllAirportNames fills with this entry's
                    // names.
                    drMessage = drMessage + String.format("<br /> [%s] %s ", String.valueOf(ad.getVisaRequirementCount()),
                            getAirportsSystemMessage("", ad.getVRAAirportType(),
                                    ad.getLstVRAAirport().size(),
                                    ad.getVRDCountryType(),
                                    ad.getLstVRDCountry().size(),
                                    ad.getVRDAirportType(),
                                    ad.getLstVRDAirport().size()));

                    drMessage = getAllAirportNames(drMessage,
                            ad.getLstVRAAirport(),
                            ad.getLstVRDCountry(),
                            ad.getLstVRDAirport());
                    count++;
                }
            }
            // The name lookups just above may have set errorType, so the note can land on this
            // very message.
            if (errorType != RuleErrorTypes.None) {
                drMessage = drMessage + addErrorMessage();
            }
            // Bullets are separated by line breaks inside a single list element rather than being
            // list items.
            drMessage = String.format("<ul>%s</ul>", drMessage);
            dr.setMessage(drMessage);
            dr.setRuleID(mContext.getString(R.string.RuleName_AcceptedDocuments));
            dr.setCategory(RuleCategory.AcceptedDocuments);
            dr.setPriority(10000);
            drList.add(dr);
        } catch (Exception ex) {
            Logger.logError(mContext, "An error occurred in RulesHandler.acceptedDocsDisplay()", ex);
        }
    }

    /**
     * Maps errorType to a note for the end of a message; Airport, Country and Document have a
     * note, and any other value, None included, gives an empty string.
     */
    private String addErrorMessage() {
        String errorMessage;
        switch (errorType) {
            case Airport:
                errorMessage = "<br />Please note an error occurred when creating this message, some airports may be missing.";
                break;
            case Country:
                errorMessage = "<br />Please note an error occurred when creating this message, some countries may be missing.";
                break;
            case Document:
                errorMessage = "<br />Please note an error occurred when creating this message, some documents may be missing.";
                break;
            default:
                errorMessage = "";
        }
        return errorMessage;
    }

    /**
     * Appends one bullet to drMessage: the format prefix from DocumentFormat.stringOf plus the
     * document type description, bold when it is the selected type, preceded by a line break
     * unless it is the first bullet, then a [n] marker when the document is numbered. A failure in
     * the lookups is logged and rethrown wrapped for acceptedDocsDisplay to catch.
     */
    private String setAdDrMessage(boolean first, AcceptedDocument ad, String drMessage) throws Exception {
        try {
            String newMessage = drMessage;
            if (first) {
                if (ad.getDocumentTypeId() == GlobalLookups.getSelectedDocumentType().getId()) {
                    newMessage = newMessage + String.format("\u2022 <b>%s%s</b> ", DocumentFormat.stringOf(ad.getDocumentFormatId().ordinal()), GlobalLookups.getLookupMaps().getDocumentTypesByIdMap().get(ad.getDocumentTypeId()).getDescription());
                } else {
                    newMessage = newMessage + String.format("\u2022 %s%s ", DocumentFormat.stringOf(ad.getDocumentFormatId().ordinal()), GlobalLookups.getLookupMaps().getDocumentTypesByIdMap().get(ad.getDocumentTypeId()).getDescription());
                }
            } else {
                if (ad.getDocumentTypeId() == GlobalLookups.getSelectedDocumentType().getId()) {
                    newMessage = newMessage + String.format("<br/>\u2022 <b>%s%s</b> ", DocumentFormat.stringOf(ad.getDocumentFormatId().ordinal()), GlobalLookups.getLookupMaps().getDocumentTypesByIdMap().get(ad.getDocumentTypeId()).getDescription());
                } else {
                    newMessage = newMessage + String.format("<br/>\u2022 %s%s ", DocumentFormat.stringOf(ad.getDocumentFormatId().ordinal()), GlobalLookups.getLookupMaps().getDocumentTypesByIdMap().get(ad.getDocumentTypeId()).getDescription());
                }
            }
            if (ad.getVisaRequirementCount() != 0) {
                newMessage = newMessage + String.format(" [%s] ", String.valueOf(ad.getVisaRequirementCount()));
            }
            return newMessage;
        } catch (Exception ex) {
            Logger.logError(mContext, "An error occurred in setAdDrMessage()", ex);
            throw new Exception(ex);
        }
    }

    /**
     * Appends entries for the requirement's document types. On the first call the list is created
     * and every summary type gets an entry; later calls skip types that already had an entry
     * before this call. Failures are logged and not passed on, so a requirement that fails
     * contributes none of its new entries.
     */
    private void calculateAcceptedDocuments(VisaRequirement vr) throws Exception {

        try {
            List<AcceptedDocument> docs = new ArrayList<>();

            if (rulesAcceptedDocuments == null) {
                rulesAcceptedDocuments = new ArrayList<>();
                for (int docType : vr.getLstVRDocumentTypeSummary()) {
                    AcceptedDocument doc = addAcceptedDocument(docType, vr);
                    docs.add(doc);
                }
            } else {
                List<Integer> adDocs = new ArrayList<>();
                for (AcceptedDocument ad : rulesAcceptedDocuments) {
                    adDocs.add(ad.getDocumentTypeId());
                }
                for (int docType : vr.getLstVRDocumentTypeSummary()) {
                    if (!(adDocs.contains(docType))) {
                        AcceptedDocument doc = addAcceptedDocument(docType, vr);
                        docs.add(doc);
                    }
                }
            }
            rulesAcceptedDocuments.addAll(docs);
        } catch (Exception ex) {
            Logger.logError(mContext, "An error occurred when calculating accepted documents for " + vr.getVisaRequirementId(), ex);
        }

    }

    /**
     * Starts an entry from the requirement: its format, its three location lists with their types,
     * and its id for footnote numbering.
     */
    private AcceptedDocument addAcceptedDocument(int docType, VisaRequirement vr) throws Exception {
        AcceptedDocument doc = new AcceptedDocument();
        doc.setDocumentTypeId(docType);
        doc.setDocumentFormatId(vr.getDocumentFormat());
        doc.setLstVRAAirport(vr.getLstVRAAirport());
        doc.setLstVRDCountry(vr.getLstVRDCountry());
        doc.setLstVRDAirport(vr.getLstVRDAirport());
        doc.setVRAAirportType(vr.getLocationAAType());
        doc.setVRDCountryType(vr.getLocationDCType());
        doc.setVRDAirportType(vr.getLocationDAType());
        doc.setVisaRequirementId(vr.getVisaRequirementId());
        return doc;
    }

    /**
     * Reconciles each accepted document with every requirement that lists its type, in requirement
     * order. For each location kind, a requirement with a non-zero type different from the entry's
     * clears the entry's list, one with the same type replaces the list with a copy of its own,
     * and type 0 leaves it alone, so the last requirement with a matching type decides the list.
     */
    private void calculateAcceptedDocumentDetails(List<VisaRequirement> visaRequirements) {

        try {

            for (AcceptedDocument acceptedDocument : rulesAcceptedDocuments) {
                for (VisaRequirement vr : visaRequirements) {
                    for (int dt : vr.getLstVRDocumentTypeSummary()) {
                        if (dt == acceptedDocument.getDocumentTypeId()) {

                            /**if vr.getDocumentFormat() is lower than the accepted document's format
                             * then the accepted document takes vr.getDocumentFormat()
                             */
                            if (vr.getDocumentFormat().ordinal() < acceptedDocument.getDocumentFormatId().ordinal())
                                acceptedDocument.setDocumentFormatId(vr.getDocumentFormat());

                            //airport section
                            if ((vr.getLocationAAType() != 0)
                                    && (vr.getLocationAAType() != acceptedDocument.getVRAAirportType())) {
                                // Only the arrival type is reset to 0 with its list, after which
                                // any later non-zero arrival type differs and clears it again.
                                // Example: an entry with type 1 and list [A] meeting a type 2
                                // requirement ends as type 0 with an empty list.
                                acceptedDocument.setLstVRAAirport(new ArrayList<IsInclude>());
                                acceptedDocument.setVRAAirportType(0);
                            } else if ((vr.getLocationAAType() != 0) && (vr.getLocationAAType() == acceptedDocument.getVRAAirportType())) {
                                // A new list is built, so later edits to the entry's list do not
                                // reach the requirement's list.
                                List<IsInclude> aa = new ArrayList<>();
                                aa.addAll(vr.getLstVRAAirport());
                                acceptedDocument.setLstVRAAirport(aa);
                            }

                            if ((vr.getLocationDCType() != 0)
                                    && (vr.getLocationDCType() != acceptedDocument.getVRDCountryType())) {
                                // The departure country and airport types keep their value when
                                // their lists are cleared, so a later requirement with the entry's
                                // type can fill them again.
                                acceptedDocument.setLstVRDCountry(new ArrayList<IsInclude>());
                            } else if ((vr.getLocationDCType() != 0)
                                    && (vr.getLocationDCType() == acceptedDocument.getVRDCountryType())) {
                                List<IsInclude> dc = new ArrayList<>();
                                dc.addAll(vr.getLstVRDCountry());
                                acceptedDocument.setLstVRDCountry(dc);
                            }

                            if ((vr.getLocationDAType() != 0)
                                    && (vr.getLocationDAType() != acceptedDocument.getVRDAirportType())) {
                                acceptedDocument.setLstVRDAirport(new ArrayList<IsInclude>());
                            } else if ((vr.getLocationDAType() != 0)
                                    && (vr.getLocationDAType() == acceptedDocument.getVRDAirportType())) {
                                List<IsInclude> da = new ArrayList<>();
                                da.addAll(vr.getLstVRDAirport());
                                acceptedDocument.setLstVRDAirport(da);
                            }

                        }
                    }
                }
            }
        } catch (Exception ex) {
            Logger.logError(mContext, "An error occurred in RulesHandler.calculateAcceptedDocumentDetails() " + GlobalLookups.getSelectedDestination().getCountryICAO(), ex);
        }

    }

    /**
     * Feeds each remaining requirement into the three merged lists; each list merges on its own
     * test, so one requirement can join an existing entry in one list and start a new entry in
     * another.
     */
    private void visaRequirementAirports(List<VisaRequirement> selectedVRs) throws Exception {
        for (VisaRequirement vr : selectedVRs) {
            calculateDocumentValidityAirports(vr);
            calculateVisaRequirementAirports(vr);
            calculateOnwardTravelAirports(vr);
        }
    }

    /**
     * Returns, in source order, the destination's requirements that fit the selection: same
     * issuing country, then the nationality, departure country, departure airport and arrival
     * airport summaries. An empty summary puts no limit on its field, while a non-empty one needs
     * the selection in it, so a requirement with departure lists is dropped when no departure is
     * chosen. Example: nationality summary [5, 7] passes for nationality 7 and is dropped for 9,
     * since its last entry is reached with match still false.
     */
    private List<VisaRequirement> calculateVisaRequirements() throws Exception {

        try {

            List<VisaRequirement> vrs = GlobalDestinationRules.getVisaRequirements();
            List<VisaRequirement> visaReqs;
            List<VisaRequirement> selectedVisaReqs = new ArrayList<>();
            int vrdcSize;
            int vrdaSize;
            int vraaSize;
            int vrnSize;
            int prevVRID = 0;
            boolean match;
            int Count;

            // The airport lists are looked up once, before the loop, for departure and destination
            // values that are not airports themselves.
            List<Location> depAirports = getDepartureAirports();
            List<Location> arrAirports = getArrivalAirports();

            l1:
            for (VisaRequirement vr : vrs) {
                // Requirements for any other issuing country are skipped without further checks.
                if (vr.getIssuerCountryId() == GlobalLookups.getSelectedIssuingCountry().getCountryId()) {
                    vrdcSize = vr.getLstVRDCountrySummary().size();
                    vrdaSize = vr.getLstVRDAirportSummary().size();
                    vraaSize = vr.getLstVRAAirportSummary().size();
                    vrnSize = vr.getLstVRNationalitySummary().size();
                    match = false;
                    Count = 0;
                    // Each list is checked the same way. match is cleared before the list and set
                    // when an entry equals the selection; at the list's last entry it is tested and
                    // reset, and if it was not set, continue l1 drops the requirement.
                    for (int vrn : vr.getLstVRNationalitySummary()) {
                        Count++;
                        if (vrn == GlobalLookups.getSelectedNationality().getCountryId()) {
                            match = true;
                        } else if (vrnSize == Count) {
                            if (match) {
                                match = false;
                            } else {
                                continue l1;
                            }
                        }
                    }
                    Count = 0;
                    match = false;
                    for (int vrdc : vr.getLstVRDCountrySummary()) {
                        Count++;
                        if ((GlobalLookups.getSelectedDeparture() != null)
                                && vrdc == GlobalLookups.getSelectedDeparture().getCountryId()) {
                            match = true;
                        } else if (vrdcSize == Count) {
                            if (match) {
                                match = false;
                            } else
                                continue l1;
                        }
                    }
                    Count = 0;
                    match = false;
                    // When the departure is not an airport, the summary ids are looked up among
                    // the airports of its country, and the last-entry test runs only when the last
                    // id is found there.
                    if (GlobalLookups.getSelectedDeparture() != null && GlobalLookups.getSelectedDeparture().getLocationType() != LocationType.AIRPORT) {

                        for (int vrda : vr.getLstVRDAirportSummary()) {
                            Count++;
                            for (Location airport : depAirports) {
                                if (airport.getLocationId() == vrda) {
                                    if (airport == GlobalLookups.getSelectedDeparture()) {
                                        match = true;
                                        break;
                                    } else if (vrdaSize == Count) {
                                        if (match) {
                                            match = false;
                                        } else
                                            continue l1;
                                    }
                                }

                            }
                        }
                    } else {
                        // Airport departure, or none: summary ids are compared with the
                        // departure's location id, and without a departure no entry can match.
                        for (int vrda : vr.getLstVRDAirportSummary()) {
                            Count++;
                            if ((GlobalLookups.getSelectedDeparture() != null)
                                    && GlobalLookups.getSelectedDeparture().getLocationId() == vrda) {
                                match = true;
                            } else if (vrdaSize == Count) {
                                if (match) {
                                    match = false;
                                } else
                                    continue l1;
                            }
                        }
                    }
                    Count = 0;
                    match = false;

                    // The destination is checked the same two ways; it is not null here because
                    // calculateRules checked it first.
                    if (GlobalLookups.getSelectedDestination().getLocationType() != LocationType.AIRPORT) {
                        for (int vraa : vr.getLstVRAAirportSummary()) {
                            Count++;
                            for (Location airport : arrAirports) {
                                if (airport.getLocationId() == vraa) {
                                    if (airport == GlobalLookups.getSelectedDestination()) {
                                        match = true;
                                        break;
                                    } else if (vraaSize == Count) {
                                        if (match) {
                                            match = false;
                                        } else
                                            continue l1;
                                    }
                                }
                            }
                        }
                    } else {
                        for (int vraa : vr.getLstVRAAirportSummary()) {
                            Count++;
                            if (GlobalLookups.getSelectedDestination().getLocationId() == vraa) {
                                match = true;
                            } else if (vraaSize == Count) {
                                if (match) {
                                    match = false;
                                } else
                                    continue l1;
                            }
                        }
                    }

                    if (vr.getVisaRequirementId() != prevVRID) {
                        selectedVisaReqs.add(vr);
                    }
                }
            }
            visaReqs = selectedVisaReqs;
            return visaReqs;
        } catch (Exception ex) {
            Logger.logError(mContext, "An error occurred in RulesHandler.calculateVisaRequirements() " + GlobalLookups.getSelectedDestination().getCountryICAO(), ex);
            // The rethrow reaches calculateRules's catch, which then returns an empty list:
            // neither constraints nor the fallback rule are added.
            throw new Exception(ex);
        }
    }

    /**
     * Returns the airports of the departure's country. The list is empty when no departure is
     * selected, the departure has location type 3 (no country lookup is needed) or its country has
     * no airports. A failed lookup is logged and leaves the empty list.
     */
    private List<Location> getDepartureAirports() {

        List<Location> depAirports = new ArrayList<>();

        if (GlobalLookups.getSelectedDeparture() != null) {
            if (GlobalLookups.getSelectedDeparture().getLocationType() != LocationType.AIRPORT) {
                try {
                    depAirports = GlobalLookups.getLookupMaps().getAirportsByCountryIdMap().get(GlobalLookups.getSelectedDeparture().getCountryId());
                    if (depAirports == null) {
                        depAirports = new ArrayList<>();
                    }
                } catch (Exception ex) {
                    Logger.logError(mContext, "An error occurred in RulesHandler.calculateVisaRequirements when getting departure airports in" +
                            "GlobalLookups.getLookupMaps().getAirportsByCountryIdMap().get() for " + GlobalLookups.getSelectedDeparture().getCountryICAO(), ex);
                }
            }
        }
        return depAirports;
    }

    /**
     * Returns the airports of the destination's country when the destination is not an airport,
     * otherwise an empty list; a missing map entry also gives an empty list, and a failed lookup
     * is logged and leaves it empty. The destination must not be null.
     */
    private List<Location> getArrivalAirports() {

        List<Location> arrAirports = new ArrayList<>();

        if (GlobalLookups.getSelectedDestination().getLocationType() != LocationType.AIRPORT) {
            try {
                arrAirports = GlobalLookups.getLookupMaps().getAirportsByCountryIdMap().get(GlobalLookups.getSelectedDestination().getCountryId());
                if (arrAirports == null) {
                    arrAirports = new ArrayList<>();
                }
            } catch (Exception ex) {
                Logger.logError(mContext, "An error occurred in RulesHandler.calculateVisaRequirements when getting arrival airports in" +
                        "GlobalLookups.getLookupMaps().getAirportsByCountryIdMap().get() for " + GlobalLookups.getSelectedDestination().getCountryICAO(), ex);
            }
        }
        return arrAirports;
    }

    /**
     * Translates the visa values into codes matched, ignoring case, against group 2 constraint
     * nationality codes. A null VisaRequired gives an empty list; otherwise TransitVisaRequired
     * must be non-null. Example: Yes with transit No gives VisaRequired, TransitVisaNotRequired
     * and GenericTransit, while Empty with Empty gives no codes.
     */
    private List<String> getVisaRequirementString(Required VisaRequired, Required TransitVisaRequired) {

        List<String> visaReqString = new ArrayList<>();

        if (VisaRequired != null) {
            if (VisaRequired.equals(Required.Yes)) {
                visaReqString.add("VisaRequired");
            }
            if (VisaRequired.equals(Required.No)) {
                visaReqString.add("VisaNotRequired");
            }
            if (TransitVisaRequired.equals(Required.Yes)) {
                visaReqString.add("TransitVisaRequired");
            }
            if (TransitVisaRequired.equals(Required.No)) {
                visaReqString.add("TransitVisaNotRequired");
            }
            if (VisaRequired.equals(Required.Yes) && TransitVisaRequired.equals(Required.No)) {
                visaReqString.add("GenericTransit");
            }
            if (VisaRequired.equals(Required.OnArrival)) {
                visaReqString.add("VisaOnArrival");
            }
        }

        return visaReqString;
    }

    /**
     * Stores a clone of the requirement in rulesVisaRequirement. The clone is merged into the
     * first stored entry with equal visa values, combining its location lists into that entry;
     * otherwise the first entry with opposite values hands it to mergeOppositeAirports; otherwise
     * it becomes a new entry. Errors are logged and the requirement is left out.
     */
    private void calculateVisaRequirementAirports(VisaRequirement visaRequirement) {

        try {
            VisaRequirement newVisaRequirement = (VisaRequirement) visaRequirement.Clone();

            if (rulesVisaRequirement == null) {
                rulesVisaRequirement = new ArrayList<>();
            }

            if (rulesVisaRequirement.size() == 0) {
                rulesVisaRequirement.add(newVisaRequirement);
            } else {
                for (VisaRequirement prevVisaRequirement : rulesVisaRequirement) {
                    if (newVisaRequirement.equalsVisaRequirementValues(prevVisaRequirement)) {
                        mergeAirports(prevVisaRequirement, newVisaRequirement);
                        // Returning at once matters, because the loop walks the same list that
                        // mergeOppositeAirports may append to, and continuing after such an append
                        // would make the iterator throw.
                        return;
                    } else if (visaRequirement.oppositeVisaRequirementValues(prevVisaRequirement)) {
                        mergeOppositeAirports(prevVisaRequirement, newVisaRequirement);
                        return;
                    }
                }
                rulesVisaRequirement.add(newVisaRequirement);
            }
        } catch (Exception ex) {
            Logger.logError(mContext, "An error occurred in RulesHandler.calculateVisaRequiredAirports()", ex);
        }
    }

    /**
     * Renders one rule per merged visa-requirement entry. The template depends on VisaRequired
     * first and then on the waiver period or the transit requirement; the location footnote is
     * added only when a location type is non-zero. A failing entry is logged and skipped while the
     * remaining entries are still rendered.
     */
    private void visaRequirementDisplay(List<Rule> drList) {

        String systemMessage = "";

        for (VisaRequirement vr : rulesVisaRequirement) {

            try {
                // The specific waiver periods are tested before the generic visa-free case, which
                // would otherwise catch them.
                if ((vr.getVisaRequired().equals(Required.No)) && (vr.getVisaWaiverPeriod().equals(Period.ImmigrationDecides))) {
                    systemMessage = mContext.getString(R.string.Library_Rules_VR_VisaWaiver_ImmigrationDecides);
                } else if ((vr.getVisaRequired().equals(Required.No)) && (vr.getVisaWaiverPeriod().equals(Period.IndefiniteLeaveToRemain))) {
                    systemMessage = mContext.getString(R.string.Library_Rules_VR_VisaWaiver_Indefinite);
                } else if ((vr.getVisaRequired().equals(Required.No)) && (vr.getVisaWaiverPeriod().equals(Period.Forever))) {
                    systemMessage = mContext.getString(R.string.Library_Rules_VR_VisaWaiver_Forever);
                } else if ((vr.getVisaRequired().equals(Required.No))) {
                    systemMessage = mContext.getString(R.string.Library_Rules_VR_VisaWaiver);
                } else if ((vr.getVisaRequired().equals(Required.Yes) && (vr.getTransitVisaRequired().equals(Required.No)))) {
                    systemMessage = mContext.getString(R.string.Library_Rules_VR_DocumentRequired_TransitNotReq);
                } else if ((vr.getVisaRequired().equals(Required.Yes) && (vr.getTransitVisaRequired().equals(Required.Yes)))) {
                    systemMessage = mContext.getString(R.string.Library_Rules_VR_DocumentRequired_TransitReq);
                } else if ((vr.getVisaRequired().equals(Required.Yes) && (vr.getTransitVisaRequired().equals(Required.OnArrival)))) {
                    systemMessage = mContext.getString(R.string.Library_Rules_VR_DocumentRequired_TransitReq);
                } else if ((vr.getVisaRequired().equals(Required.OnArrival))) {
                    systemMessage = mContext.getString(R.string.Library_Rules_VR_VisaOnArrival);
                }
                systemMessage = replaceVisaRequiredCurvyBrackets(systemMessage, vr);

                if ((vr.getLocationAAType() !=0) || (vr.getLocationDCType() !=0) || (vr.getLocationDAType() !=0)) {
                    systemMessage = getAirportsMessage(systemMessage, vr);
                }

                if (errorType != RuleErrorTypes.None) {
                    systemMessage = systemMessage + addErrorMessage();
                }

                // Category is DocumentRequired only for Yes; No and OnArrival both give
                // VisaWaiver. Priority is 1000.
                Rule dr = new Rule(mContext.getString(R.string.RuleName_VisaRequirement),
                        vr.getVisaRequired().equals(Required.Yes) ? RuleCategory.DocumentRequired : RuleCategory.VisaWaiver,
                        systemMessage, 1000);

                if (vr.getVisaRequired() == Required.Yes) {
                    dr.setCategory(RuleCategory.DocumentRequired);
                } else {
                    dr.setCategory(RuleCategory.VisaWaiver);
                }
                drList.add(dr);

            } catch (Exception ex) {
                Logger.logError(mContext, "An error occurred in RulesHandler.visaRequirementDisplay()" + vr.getVisaRequirementId(), ex);
            }
        }
    }

    /**
     * Fills {LengthOfStay} from the waiver period and amount and {DestinationCountry} from the
     * destination's description; calculatePeriod runs even when the template has no such
     * placeholder.
     */
    private String replaceVisaRequiredCurvyBrackets(String systemMessage, VisaRequirement vr) throws Exception {
        return systemMessage.replace("{LengthOfStay}", calculatePeriod(vr.getVisaWaiverPeriod(), vr.getVisaWaiverAmount()))
                .replace("{DestinationCountry}", GlobalLookups.getSelectedDestination().getCountryDescription());
    }

    /**
     * Same merge scheme as calculateVisaRequirementAirports keyed on equalsOnwardTravel, with no
     * opposite case: the clone joins the first equal entry or becomes a new one.
     */
    private void calculateOnwardTravelAirports(VisaRequirement visaRequirement) {
        try {
            VisaRequirement newVisaRequirement = (VisaRequirement) visaRequirement.Clone();
            if (rulesOnwardTravel == null) {
                rulesOnwardTravel = new ArrayList<>();
            }
            if (rulesOnwardTravel.size() == 0) {
                rulesOnwardTravel.add(newVisaRequirement);
            } else {
                for (VisaRequirement prevOnwardTravel : rulesOnwardTravel) {
                    if (newVisaRequirement.equalsOnwardTravel(prevOnwardTravel)) {
                        mergeAirports(prevOnwardTravel, newVisaRequirement);
                        return;
                    }
                }
                rulesOnwardTravel.add(newVisaRequirement);
            }
        } catch (Exception ex) {
            Logger.logError(mContext, "An error occurred in RulesHandler.calculateOnwardTravelAirports()", ex);
        }
    }

    /**
     * Renders one onward-travel rule at priority 1000 for each entry whose ticket requirement is
     * not NotRequired. Unlike the other two displays, a failing entry is logged and rethrown,
     * which stops the remaining entries and takes calculateRules out of its try before constraints
     * are added.
     */
    private void onwardTravelDisplay(List<Rule> drList) throws Exception {

        String systemMessage = "";

        for (VisaRequirement vr : rulesOnwardTravel) {

            try {
                if (!vr.getTicketRequired().equals(TicketRequired.NotRequired)) {

                    if (vr.getTicketRequired().equals(TicketRequired.MaybeRequired) && vr.getTicketDirection().equals(TicketDirection.OnwardOnly)) {
                        systemMessage = mContext.getString(R.string.Rules_Tickets_May_be_required_Onward_only);
                    } else if (vr.getTicketRequired().equals(TicketRequired.MaybeRequired) && vr.getTicketDirection().equals(TicketDirection.OnwardOrReturn)) {
                        systemMessage = mContext.getString(R.string.Rules_Tickets_May_be_required_Onward_only);
                    } else if (vr.getTicketRequired().equals(TicketRequired.Required) && vr.getTicketDirection().equals(TicketDirection.OnwardOnly)) {
                        systemMessage = mContext.getString(R.string.Rules_Tickets_May_be_required_Onward_only);
                    } else if (vr.getTicketRequired().equals(TicketRequired.Required) && vr.getTicketDirection().equals(TicketDirection.OnwardOrReturn)) {
                        systemMessage = mContext.getString(R.string.Rules_Tickets_May_be_required_Onward_only);
                    }
                    if ((vr.getLocationAAType() !=0) || (vr.getLocationDCType() !=0) || (vr.getLocationDAType() !=0)) {
                        systemMessage = getAirportsMessage(systemMessage, vr);
                    }
                    if (errorType != RuleErrorTypes.None) {
                        systemMessage = systemMessage + addErrorMessage();
                    }
                    Rule dr = new Rule(mContext.getString(R.string.RuleName_OnwardTravel), RuleCategory.OnwardTravel, systemMessage, 1000);

                    drList.add(dr);
                }
            } catch (Exception ex) {
                Logger.logError(mContext, "An error occurred in RulesHandler.onwardTravelDisplay()" + vr.getVisaRequirementId(), ex);
                throw new Exception(ex);
            }
        }
    }

    /**
     * Same merge scheme keyed on equalsDocumentValidity: the clone joins the first equal entry,
     * its location lists merged in, or is appended.
     */
    private void calculateDocumentValidityAirports(VisaRequirement visaRequirement) {

        try {
            VisaRequirement newVisaRequirement = (VisaRequirement) visaRequirement.Clone();
            if (rulesDocumentValidity == null) {
                rulesDocumentValidity = new ArrayList<>();
            }
            if (rulesDocumentValidity.size() == 0) {
                rulesDocumentValidity.add(newVisaRequirement);
            } else {

                for (VisaRequirement prevDocumentValidity : rulesDocumentValidity) {
                    if (newVisaRequirement.equalsDocumentValidity(prevDocumentValidity)) {
                        mergeAirports(prevDocumentValidity, newVisaRequirement);
                        return;
                    }
                }
                rulesDocumentValidity.add(newVisaRequirement);
            }
        } catch (Exception ex) {
            Logger.logError(mContext, "An error occurred in calculateDocumentValidityMessage()", ex);
        }
    }

    /**
     * Renders one validity rule at priority 1000 per merged entry. The template follows the
     * validity amount being zero, positive or negative, and whether validity counts from arrival;
     * any other start uses the departure texts. Example: amount -3 counted from arrival selects
     * the expired-after-arrival text, and calculatePeriod turns -3 into 3. Here the location
     * footnote call is unconditional; with no restriction it only adds a line break.
     */
    private void documentValidityDisplay(List<Rule> drList) throws Exception {

        String systemMessage = "";

        for (VisaRequirement vr : rulesDocumentValidity) {
            try {
                if ((vr.getValidityAmount() == 0) && (vr.getValidityStart().equals(PeriodStart.OnArrival))) {
                    systemMessage = mContext.getString(R.string.Library_Rules_DV_Arrival);
                } else if ((vr.getValidityAmount() == 0) && (!vr.getValidityStart().equals(PeriodStart.OnArrival))) {
                    systemMessage = mContext.getString(R.string.Library_Rules_DV_Departure);
                } else if ((vr.getValidityAmount() > 0) && (vr.getValidityStart().equals(PeriodStart.OnArrival))) {
                    systemMessage = mContext.getString(R.string.Library_Rules_DV_AfterArrival);
                } else if ((vr.getValidityAmount() > 0) && (!vr.getValidityStart().equals(PeriodStart.OnArrival))) {
                    systemMessage = mContext.getString(R.string.Library_Rules_DV_AfterDeparture);
                } else if ((vr.getValidityStart().equals(PeriodStart.OnArrival))) {
                    systemMessage = mContext.getString(R.string.Library_Rules_DV_ExpiredAfterArrival);
                } else if ((!vr.getValidityStart().equals(PeriodStart.OnArrival))) {
                    systemMessage = mContext.getString(R.string.Library_Rules_DV_ExpiredAfterDeparture);
                }

                systemMessage = replaceDocumentValidityCurvyBrackets(systemMessage, vr);

                systemMessage = getAirportsMessage(systemMessage, vr);

                if (errorType != RuleErrorTypes.None) {
                    systemMessage = systemMessage + addErrorMessage();
                }

                Rule dr = new Rule(mContext.getString(R.string.RuleName_DocumentValidity), RuleCategory.PassportValidity, systemMessage, 1000);

                drList.add(dr);

            } catch (Exception ex) {
                Logger.logError(mContext, "An error occurred in RulesHandler.documentValidityDisplay()" + vr.getVisaRequirementId(), ex);
            }
        }
    }

    /**
     * Fills {DocumentTypeFormat} with the selected document type's description alone,
     * {ValidityPeriod} through calculatePeriod and {DestinationCountry} with the destination's
     * description.
     */
    private String replaceDocumentValidityCurvyBrackets(String systemMessage, VisaRequirement vr) {
        return systemMessage.replace("{DocumentTypeFormat}", GlobalLookups.getSelectedDocumentType().getDescription())
                .replace("{ValidityPeriod}", calculatePeriod(vr.getValidityPeriod(), vr.getValidityAmount()))
                .replace("{DestinationCountry}", GlobalLookups.getSelectedDestination().getCountryDescription());
    }

    /**
     * Leaves prevVisaRequirement untouched; the only effect is possibly appending the current
     * requirement as its own entry. Example: previous Yes with current No is not added, previous
     * No with current OnArrival is.
     */
    private void mergeOppositeAirports(VisaRequirement prevVisaRequirement, VisaRequirement currentVisaRequirement) {

        //adds the current requirement unless only one of the two requires a visa

        if (!((!prevVisaRequirement.getVisaRequired().equals(Required.Yes)) && (currentVisaRequirement.getVisaRequired().equals(Required.Yes)))) {
            if (!((prevVisaRequirement.getVisaRequired().equals(Required.Yes)) && (!currentVisaRequirement.getVisaRequired().equals(Required.Yes)))) {
                rulesVisaRequirement.add(currentVisaRequirement);
            }
        }
    }

    /**
     * Combines the three location lists into the previous requirement, passing isOpposite so that
     * only the previous side of an arrival airport shared across differing types goes into the
     * removal list.
     */
    private void mergeAllOppositeLstAirports(VisaRequirement prevVisaRequirement, VisaRequirement currentVisaRequirement) {
        mergeLstVRDAirport(prevVisaRequirement, currentVisaRequirement);
        mergeLstVRDCountry(prevVisaRequirement, currentVisaRequirement);
        mergeLstVRAAirport(prevVisaRequirement, currentVisaRequirement, true);
    }

    /**
     * Merge used when two entries have equal values, removing shared arrival airports from both
     * sides.
     */
    private void mergeAirports(VisaRequirement prevVisaRequirement, VisaRequirement currentVisaRequirement) {
        mergeAllLstAirports(prevVisaRequirement, currentVisaRequirement, false);
    }

    /**
     * Each helper rewrites one of prevVisaRequirement's lists; currentVisaRequirement is only
     * read.
     */
    private void mergeAllLstAirports(VisaRequirement prevVisaRequirement, VisaRequirement currentVisaRequirement, boolean isOpposite) {
        mergeLstVRDAirport(prevVisaRequirement, currentVisaRequirement);
        mergeLstVRDCountry(prevVisaRequirement, currentVisaRequirement);
        mergeLstVRAAirport(prevVisaRequirement, currentVisaRequirement, isOpposite);
    }

    /**
     * Sets prev's arrival list to prev's entries followed by current's. When the two arrival types
     * differ, ids found in both lists go into a removal list, from both sides or, with isOpposite,
     * from prev only. Example with differing types and isOpposite false: [A, B] and [B, C] become
     * [A, C]. With equal types the lists are simply joined, so [A] and [A, C] give [A, A, C].
     * prev's type is not changed.
     */
    private void mergeLstVRAAirport(VisaRequirement prevVisaRequirement, VisaRequirement currentVisaRequirement, boolean isOpposite) {

        List<IsInclude> lstVRAAirport = new ArrayList<>();
        List<IsInclude> lstIsInclude = new ArrayList<>();

        lstVRAAirport.addAll(prevVisaRequirement.getLstVRAAirport());
        lstVRAAirport.addAll(currentVisaRequirement.getLstVRAAirport());

        if (prevVisaRequirement.getLocationAAType() != currentVisaRequirement.getLocationAAType()) {
            for (int i = 0; i < prevVisaRequirement.getLstVRAAirport().size(); i++) {
                for (int j = 0; j < currentVisaRequirement.getLstVRAAirport().size(); j++) {
                    if (prevVisaRequirement.getLstVRAAirport().get(i).getId() == currentVisaRequirement.getLstVRAAirport().get(j).getId()) {
                        lstIsInclude.add(prevVisaRequirement.getLstVRAAirport().get(i));
                        if (!isOpposite) {
                            lstIsInclude.add(currentVisaRequirement.getLstVRAAirport().get(j));
                        }
                    }
                }
            }
        }

        lstVRAAirport.removeAll(lstIsInclude);
        prevVisaRequirement.setLstVRAAirport(lstVRAAirport);
    }

    /**
     * Same rule for departure countries, removing shared ids from both sides whenever the types
     * differ; prev's type is not changed.
     */
    private void mergeLstVRDCountry(VisaRequirement prevDocumentValidity, VisaRequirement currentDocumentValidity) {
        List<IsInclude> lstIsInclude = new ArrayList<>();
        List<IsInclude> lstVRDCountry = new ArrayList<>();

        lstVRDCountry.addAll(prevDocumentValidity.getLstVRDCountry());
        lstVRDCountry.addAll(currentDocumentValidity.getLstVRDCountry());
        if (prevDocumentValidity.getLocationDCType() != currentDocumentValidity.getLocationDCType()) {
            for (int i = 0; i < prevDocumentValidity.getLstVRDCountry().size(); i++) {
                for (int j = 0; j < currentDocumentValidity.getLstVRDCountry().size(); j++) {
                    if (prevDocumentValidity.getLstVRDCountry().get(i).getId() == currentDocumentValidity.getLstVRDCountry().get(j).getId()) {
                        lstIsInclude.add(prevDocumentValidity.getLstVRDCountry().get(i));
                        lstIsInclude.add(currentDocumentValidity.getLstVRDCountry().get(j));
                    }
                }
            }
        }

        lstVRDCountry.removeAll(lstIsInclude);
        prevDocumentValidity.setLstVRDCountry(lstVRDCountry);
    }

    /**
     * Same rule for departure airports, removing shared ids from both sides whenever the types
     * differ.
     */
    private void mergeLstVRDAirport(VisaRequirement prevDocumentValidity, VisaRequirement currentDocumentValidity) {
        List<IsInclude> lstIsInclude = new ArrayList<>();
        List<IsInclude> lstVRDAirport = new ArrayList<>();

        lstVRDAirport.addAll(prevDocumentValidity.getLstVRDAirport());
        lstVRDAirport.addAll(currentDocumentValidity.getLstVRDAirport());
        if (prevDocumentValidity.getLocationDAType() != currentDocumentValidity.getLocationDAType()) {
            for (int i = 0; i < prevDocumentValidity.getLstVRDAirport().size(); i++) {
                for (int j = 0; j < currentDocumentValidity.getLstVRDAirport().size(); j++) {
                    if (prevDocumentValidity.getLstVRDAirport().get(i).getId() == currentDocumentValidity.getLstVRDAirport().get(j).getId()) {
                        lstIsInclude.add(prevDocumentValidity.getLstVRDAirport().get(i));
                        lstIsInclude.add(currentDocumentValidity.getLstVRDAirport().get(j));
                    }
                }
            }
        }
        lstVRDAirport.removeAll(lstIsInclude);
        prevDocumentValidity.setLstVRDAirport(lstVRDAirport);
    }

    /**
     * Replaces every {arrivalairports}, {departurecountries} and {departureairports} in the
     * message with the matching names in italics; a placeholder absent from the text leaves it as
     * it is, and an empty list inserts empty italics.
     */
    private String getAllAirportNames(String systemMessage, List<IsInclude> lstVRAAirport, List<IsInclude> lstVRDCountry, List<IsInclude> lstVRDAirport) {

        String airports = getAirportNames(lstVRAAirport);
        String withArrivalAirports = systemMessage.replace("{arrivalairports}", String.format("<i>%s</i>", airports));
        airports = getCountryNames(lstVRDCountry);
        String withDepartureCountries = withArrivalAirports.replace("{departurecountries}", String.format("<i>%s</i>", airports));
        airports = getAirportNames(lstVRDAirport);
        return withDepartureCountries.replace("{departureairports}", String.format("<i>%s</i>", airports));
    }

    /**
     * Resolves the airport ids to codes, sorts them with Utils.sortStrings and joins them with a
     * comma and a space. Ids that fail to resolve are left out and set errorType to Airport, as
     * does a failure elsewhere, which returns what was joined so far.
     */
    private String getAirportNames(List<IsInclude> lstAirport) {

        String airports = "";
        List<String> airportICAOs = new ArrayList<>();

        try {
            airportICAOs = airportICAOs(lstAirport);
            airportICAOs = Utils.sortStrings(airportICAOs);

            for (int i = 0; i < airportICAOs.size(); i++) {
                try {
                    if (i == (lstAirport.size() - 1)) {
                        airports = airports + airportICAOs.get(i);
                    } else {
                        airports = airports + airportICAOs.get(i) + ", ";
                    }
                } catch (Exception ex) {
                    try {
                        errorType = RuleErrorTypes.Airport;
                        Logger.logError(mContext, String.format("An error occurred on getAirportNames %s",airportICAOs.get(i)), ex);
                    } catch (Exception exi) {
                        Logger.logError(mContext, "An error occurred on getAirportNames ", ex);
                    }
                }
            }
        } catch (Exception ex) {
            Logger.logError(mContext, "An error occurred in RulesHandler.getAirportNames()", ex);
            errorType = RuleErrorTypes.Airport;
        }
        return airports;
    }

    /**
     * Resolves each country id through the country-by-id map to its location code. An id whose
     * lookup throws is logged, skipped and sets errorType to Country; the inner try keeps a
     * failure while building the log text from escaping.
     */
    private List<String> countryICAOs(List<IsInclude> lstCountry) {

        List<String> icaoList = new ArrayList<>();
        for (IsInclude country : lstCountry) {

            try {
                icaoList.add(GlobalLookups.getLookupMaps().getCountryByIdMap().get(country.getId()).getLocationICAO());
            } catch (Exception ex) {
                errorType = RuleErrorTypes.Country;
                try {
                    Logger.logError(mContext, String.format("An error occurred on airportICAOs %s",Integer.toString(country.getId())), ex);
                } catch (Exception exi) {
                    Logger.logError(mContext, "An error occurred on airportICAOs", ex);
                }
            }
        }
        return icaoList;
    }

    /**
     * Country counterpart of getAirportNames: codes resolved, sorted and joined with a comma and a
     * space, with failures setting errorType to Country.
     */
    private String getCountryNames(List<IsInclude> lstCountry) {
        String countries = "";
        List<String> countryICAOs = new ArrayList<>();

        try {

            countryICAOs = countryICAOs(lstCountry);
            countryICAOs = Utils.sortStrings(countryICAOs);


            for (int i = 0; i < countryICAOs.size(); i++) {
                try {
                    if (i == (lstCountry.size() - 1)) {
                        countries = countries + countryICAOs.get(i);
                    } else {
                        countries = countries + countryICAOs.get(i) + ", ";
                    }
                } catch (Exception ex) {
                    try {
                        errorType = RuleErrorTypes.Country;
                        Logger.logError(mContext, String.format("An error occurred on getAirportNames %s",countryICAOs.get(i)), ex);
                    } catch (Exception exi) {
                        Logger.logError(mContext, "An error occurred on getAirportNames ", ex);
                    }
                }
            }
        } catch (Exception ex) {
            Logger.logError(mContext, "An error occurred in RulesHandler.getAirportNames()", ex);
            errorType = RuleErrorTypes.Country;
        }

        return countries;
    }

    /**
     * Airport counterpart of countryICAOs using the airport-by-id map; a failing id is skipped and
     * sets errorType to Airport.
     */
    private List<String> airportICAOs(List<IsInclude> lstAirport) throws Exception {
        List<String> icaoList = new ArrayList<>();
        for (IsInclude airport : lstAirport) {

            try {
                icaoList.add(GlobalLookups.getLookupMaps().getAirportsByIdMap().get(airport.getId()).getLocationICAO());
            } catch (Exception ex) {
                errorType = RuleErrorTypes.Airport;
                try {
                    Logger.logError(mContext, String.format("An error occurred on airportICAOs %s",Integer.toString(airport.getId())), ex);
                } catch (Exception exi) {
                    Logger.logError(mContext, "An error occurred on airportICAOs", ex);
                }
            }
        }
        return icaoList;
    }

    /**
     * Appends a line break, the template for the entry's kinds of restriction and then the airport
     * and country names that fill its placeholders.
     */
    private String getAirportsMessage(String systemMessage, VisaRequirement vr) {

        return getAllAirportNames(getAirportsSystemMessage(systemMessage + "<br/>",
                vr.getLocationAAType(),
                vr.getLstVRAAirport().size(),
                vr.getLocationDCType(),
                vr.getLstVRDCountry().size(),
                vr.getLocationDAType(),
                vr.getLstVRDAirport().size()),
                vr.getLstVRAAirport(), vr.getLstVRDCountry(), vr.getLstVRDAirport());
    }

    /**
     * Appends the template for one combination of departure-country, departure-airport and
     * arrival-airport types. Each type is 0, 1 or 2, the 2 cases picking resources named Negative,
     * and a type whose list is empty counts as 0. All 26 non-zero combinations have a branch, so
     * only all zeros or a value outside 0 to 2 adds nothing. Example: departure countries type 1
     * with two ids, departure airports type 2 with none and arrival type 0 reduce to 1, 0, 0 and
     * add the departure-countries text.
     */
    private String getAirportsSystemMessage(String systemMessage, int VRAAirportType, int VRAAirportCount, int VRDCountryType, int VRDCountryCount, int VRDAirportType, int VRDAirportCount) {

        if (VRAAirportCount == 0) {
            VRAAirportType = 0;
        }

        if (VRDCountryCount == 0) {
            VRDCountryType = 0;
        }

        if (VRDAirportCount == 0) {
            VRDAirportType = 0;
        }

        if ((VRDCountryType != 0) || (VRDAirportType != 0) || (VRAAirportType != 0)) {
            if ((VRDCountryType == 0) && (VRDAirportType == 0) && (VRAAirportType == 2)) {
                systemMessage = systemMessage + mContext.getString(R.string.Library_Rules_Airports_Negative_ArrivalAirports);
            } else if ((VRDCountryType == 0) && (VRDAirportType == 2) && (VRAAirportType == 0)) {
                systemMessage = systemMessage + mContext.getString(R.string.Library_Rules_Airports_NegativeDepartureAirports);
            } else if ((VRDCountryType == 2) && (VRDAirportType == 0) && (VRAAirportType == 0)) {
                systemMessage = systemMessage + mContext.getString(R.string.Library_Rules_Airports_NegativeDepartureCountries);
            } else if ((VRDCountryType == 0) && (VRDAirportType == 2) && (VRAAirportType == 2)) {
                systemMessage = systemMessage + mContext.getString(R.string.Library_Rules_Airports_NegativeDepartureAirports_ArrivalAirports);
            } else if ((VRDCountryType == 2) && (VRDAirportType == 0) && (VRAAirportType == 2)) {
                systemMessage = systemMessage + mContext.getString(R.string.Library_Rules_Airports_NegativeDepartureCountries_ArrivalAirports);
            } else if ((VRDCountryType == 2) && (VRDAirportType == 2) && (VRAAirportType == 0)) {
                systemMessage = systemMessage + mContext.getString(R.string.Library_Rules_Airports_NegativeDepartureCountries_DepartureAirports);
            } else if ((VRDCountryType == 2) && (VRDAirportType == 2) && (VRAAirportType == 2)) {
                systemMessage = systemMessage + mContext.getString(R.string.Library_Rules_Airports_NegativeDepartureCountries_DepartureAirports_ArrivalAirports);
            } else if ((VRDCountryType == 0) && (VRDAirportType == 0) && (VRAAirportType == 1)) {
                systemMessage = systemMessage + mContext.getString(R.string.Library_Rules_Airports_ArrivalAirports);
            } else if ((VRDCountryType == 0) && (VRDAirportType == 1) && (VRAAirportType == 0)) {
                systemMessage = systemMessage + mContext.getString(R.string.Library_Rules_Airports_DepartureAirports);
            } else if ((VRDCountryType == 1) && (VRDAirportType == 0) && (VRAAirportType == 0)) {
                systemMessage = systemMessage + mContext.getString(R.string.Library_Rules_Airports_DepartureCountries);
            } else if ((VRDCountryType == 0) && (VRDAirportType == 1) && (VRAAirportType == 1)) {
                systemMessage = systemMessage + mContext.getString(R.string.Library_Rules_Airports_DepartureAirports_ArrivalAirports);
            } else if ((VRDCountryType == 1) && (VRDAirportType == 0) && (VRAAirportType == 1)) {
                systemMessage = systemMessage + mContext.getString(R.string.Library_Rules_Airports_DepartureCountries_ArrivalAirports);
            } else if ((VRDCountryType == 1) && (VRDAirportType == 1) && (VRAAirportType == 0)) {
                systemMessage = systemMessage + mContext.getString(R.string.Library_Rules_Airports_DepartureCountries_DepartureAirports);
            } else if ((VRDCountryType == 1) && (VRDAirportType == 1) && (VRAAirportType == 1)) {
                systemMessage = systemMessage + mContext.getString(R.string.Library_Rules_Airports_DepartureCountries_DepartureAirports_ArrivalAirports);
            } else if ((VRDCountryType == 0) && (VRDAirportType == 2) && (VRAAirportType == 1)) {
                systemMessage = systemMessage + mContext.getString(R.string.Library_Rules_Airports_DepartureAirports_NegativeArrivalAirports);
            } else if ((VRDCountryType == 0) && (VRDAirportType == 1) && (VRAAirportType == 2)) {
                systemMessage = systemMessage + mContext.getString(R.string.Library_Rules_Airports_ArrivalAirports_NegativeDepartureAirports);
            } else if ((VRDCountryType == 2) && (VRDAirportType == 0) && (VRAAirportType == 1)) {
                systemMessage = systemMessage + mContext.getString(R.string.Library_Rules_Airports_ArrivalAirports_NegativeDepartureCountries);
            } else if ((VRDCountryType == 2) && (VRDAirportType == 1) && (VRAAirportType == 0)) {
                systemMessage = systemMessage + mContext.getString(R.string.Library_Rules_Airports_NegativeDepartureCountries_DepartureAirports);
            } else if ((VRDCountryType == 1) && (VRDAirportType == 0) && (VRAAirportType == 2)) {
                systemMessage = systemMessage + mContext.getString(R.string.Library_Rules_Airports_DepartureCountries_NegtiveArrivalAirports);
            } else if ((VRDCountryType == 1) && (VRDAirportType == 2) && (VRAAirportType == 0)) {
                systemMessage = systemMessage + mContext.getString(R.string.Library_Rules_Airports_DepartureCountries_NegtiveDepartureAirports);
            } else if ((VRDCountryType == 1) && (VRDAirportType == 2) && (VRAAirportType == 2)) {
                systemMessage = systemMessage + mContext.getString(R.string.Library_Rules_Airports_DepartureCountries_NegativeDepartureAirports_ArrivalAirports);
            } else if ((VRDCountryType == 2) && (VRDAirportType == 1) && (VRAAirportType == 2)) {
                systemMessage = systemMessage + mContext.getString(R.string.Library_Rules_Airports_NegativeDepartureCountries_DepartureAirports_NegativeArrivalAirports);
            } else if ((VRDCountryType == 2) && (VRDAirportType == 2) && (VRAAirportType == 1)) {
                systemMessage = systemMessage + mContext.getString(R.string.Library_Rules_Airports_ArrivalAirports_NegativeDepartureCountries_DepartureAirports);
            } else if ((VRDCountryType == 1) && (VRDAirportType == 1) && (VRAAirportType == 2)) {
                systemMessage = systemMessage + mContext.getString(R.string.Library_Rules_Airports_DepartureCountries_DepartureAirports_NegativeArrivalAirports);
            } else if ((VRDCountryType == 1) && (VRDAirportType == 2) && (VRAAirportType == 1)) {
                systemMessage = systemMessage + mContext.getString(R.string.Library_Rules_Airports_DepartureCountries_ArrivalAirports_NegativeDepartureAirports);
            } else if ((VRDCountryType == 2) && (VRDAirportType == 1) && (VRAAirportType == 1)) {
                systemMessage = systemMessage + mContext.getString(R.string.Library_Rules_Airports_DepartureAirports_ArrivalAirports);
            }
        }
        return systemMessage;
    }

    /**
     * Formats the amount's absolute value, a space and the period constant's name in lower case,
     * adding s unless the amount is 1. Example: -3 gives 3 followed by the plural name, and 0 is
     * also plural. A failure inside the try is logged and a fixed error text is returned.
     */
    private String calculatePeriod(Period period, int amount) {

        if (amount < 0) {
            amount = amount * -1;
        }

        Exception ex;
        try {
            if (amount == 1) {
                return String.format("%s %s", amount, period.name().toLowerCase());
            } else {
                return String.format("%s %ss", amount, period.name().toLowerCase());
            }
        } catch (Exception exi) {
            ex = exi;
        }
        Logger.logError(mContext, "An error occurred in RulesHandler.calculatePeriod() " + period.name().toString() + amount, ex);
        try {
            return "An error occurred when calculating this message.";
        } catch (Exception exi) {
            Logger.logError(mContext, "An error occurred in RulesHandler.calculatePeriod() " + period.name().toString() + amount, ex);
        }
        return "An error occurred when calculating this message.";
    }

    /**
     * Turns the destination's constraints into rules in source order. A constraint is left out
     * when calculateConstraintNationalities or calculateConstraintField returns true; a kept one
     * becomes a rule with its name, default message, priority, ordinal, tags and display names for
     * its nationality entries. The nationality's country groups and the departure country's
     * airports are looked up once for all constraints. A failure outside the inner lookups ends
     * the loop, keeping the rules already added.
     */
    private void calculateConstraints(Required VisaRequired, Required TransitVisaRequired, List<Rule> drList) {
        try {

            Location selectedNationality = GlobalLookups.getSelectedNationality();

            List<CountryGroup> cgs = new ArrayList<>();
            List<String> visaReqString = new ArrayList<>();

            // Without a nationality, cgs and visaReqString stay empty, and the nationality check
            // then never excludes a constraint.
            if (selectedNationality == null) {
            } else {
                visaReqString = getVisaRequirementString(VisaRequired, TransitVisaRequired);
                try {
                    // cgs stays empty when there is no nationality, the nationality is in no group
                    // or the lookup fails, so group 1 entries can then never match.
                    cgs = GlobalLookups.getLookupMaps().getCountryGroupsByCountryIdMap().get(selectedNationality.getCountryId());
                    if (cgs == null) {
                        cgs = new ArrayList<>();
                    }
                } catch (Exception ex) {
                    Logger.logError(mContext, "An error occurred in RulesHandler.calculateConstraints() when getting lookupmap for country groups" + selectedNationality.getCountryId(), ex);
                    errorType = RuleErrorTypes.Nationality;
                }
            }

            List<Location> departureAirports = new ArrayList<>();

            if (GlobalLookups.getSelectedDeparture() != null) {
                // As in getDepartureAirports, but a failed lookup also sets errorType to Airport;
                // an airport departure leaves the list empty because field 12 then compares the
                // departure itself.
                if (GlobalLookups.getSelectedDeparture().getLocationType() != LocationType.AIRPORT) {
                    try {
                        departureAirports = GlobalLookups.getLookupMaps().getAirportsByCountryIdMap().get(GlobalLookups.getSelectedDeparture().getCountryId());
                        if (departureAirports == null) {
                            departureAirports = new ArrayList<>();
                        }
                    } catch (Exception ex) {
                        Logger.logError(mContext, "An error occurred in RulesHandler.calculateConstraints() when getting" +
                                "DepartureAirports LookupMap " +
                                "for" + (GlobalLookups.getSelectedDeparture().getCountryICAO() == null ? "null" : GlobalLookups.getSelectedDeparture().getCountryICAO()), ex);
                        errorType = RuleErrorTypes.Airport;
                    }
                }
            }

            List<Constraint> constraints = GlobalDestinationRules.getConstraints();
            for (Constraint con : constraints) {

                    // true means the nationality list excludes the selection; the field check is
                    // not consulted then.
                    boolean breakCon = calculateConstraintNationalities(con, cgs, selectedNationality, visaReqString);

                    if (!breakCon) {

                        // true means a field condition excludes the selection.
                        if (!calculateConstraintField(con, departureAirports)) {

                                Rule dr = new Rule(con.getName(), RuleCategory.Constraint, con.getDefaultMessage(), con.getPriority());

                                ArrayList<Tag> tags = getTags(con);

                                dr.setTags(tags);

                                ArrayList<String> conNats = new ArrayList<>();

                                // Builds display names by group: 0 looks the code up as a country
                                // code, 1 as a country group name and 2 through
                                // getNationalityString. A failing entry is logged, skipped and
                                // sets errorType to Nationality; as every message has been
                                // rendered by now, the note only shows in later calculations on
                                // this instance.
                                for (ConstraintNationality nat : con.getConstraintNationalities()) {
                                    if (nat.getCountryGroup() == 0) {
                                        try {
                                            conNats.add(GlobalLookups.getLookupMaps().getCountryByCountryICAOMap().get(nat.getNationalityIcao()).getCountryDescription());
                                        } catch (Exception ex) {
                                            Logger.logError(mContext, "An error occurred in RulesHandler.calculateConstraints() when getting " +
                                                    "getCountryByCountryICAOMap  for" + nat.getNationalityIcao(), ex);
                                            errorType = RuleErrorTypes.Nationality;
                                        }
                                    } else if (nat.getCountryGroup() == 1) {
                                        try {
                                            conNats.add(GlobalLookups.getLookupMaps().getCountryGroupByNameMap().get(nat.getNationalityIcao()).getDescription());
                                        } catch (Exception ex) {
                                            Logger.logError(mContext, "An error occurred in RulesHandler.calculateConstraints() when getting " +
                                                    "getCountryGroupByNameMap " +
                                                    " for" + nat.getNationalityIcao(), ex);
                                            errorType = RuleErrorTypes.Nationality;
                                        }
                                    } else if (nat.getCountryGroup() == 2) {
                                        try {
                                            conNats.add(mContext.getString(getNationalityString(nat.getNationalityIcao())));
                                        } catch (Exception ex) {
                                            Logger.logError(mContext, "An error occurred in RulesHandler.calculateConstraints() when getting " +
                                                    "nationality strings " +
                                                    " for" + nat.getNationalityIcao(), ex);
                                            errorType = RuleErrorTypes.Nationality;
                                        }
                                    }
                                }

                                dr.setNationalityCodes(conNats);
                                dr.setNationalityOperator(con.getNationalityOperator());
                                dr.setPriority(con.getPriority());
                                dr.setOrdinal(con.getOrdinal());
                                drList.add(dr);
                            }
                        }
            }

        } catch (Exception ex) {
            Logger.logError(mContext, "An error occurred in RulesHandler.calculateConstraints() for " + GlobalLookups.getSelectedDestination().getCountryICAO(), ex);
        }
    }

    /**
     * Resolves the constraint's tag ids through the tag map in order; a lookup that throws is
     * logged, skipped and sets errorType to Tag.
     */
    private ArrayList<Tag> getTags(Constraint con) {
        ArrayList<Tag> tags = new ArrayList<>();
        for (Integer tagId : con.getConstraintTags()) {
            try {
                tags.add(GlobalLookups.getLookupMaps().getTagByIdMap().get(tagId));
            } catch (Exception ex) {
                Logger.logError(mContext, "An error occurred in RulesHandler.calculateConstraints() when getting " +
                        "TagMap  for" + tagId, ex);
                errorType = RuleErrorTypes.Tag;
            }
        }
        return tags;
    }

    /**
     * Returns true when the constraint must be left out. Field 1 is compared with the selected
     * document type id, 2 with the issuing country id, 18 with the destination location id, 13
     * with the departure country id and 12 with the departure airport or its country's airports.
     * An absent selection, or a non-airport destination for field 18, counts as a match; other
     * field ids change nothing.
     */
    private boolean calculateConstraintField(Constraint con, List<Location> departureAirports) {
        boolean breakAll = false;
        int oldcf = 0;
        FieldOperator oldfo = null;
        boolean match = false;
        int cfSize = con.getConstraintFields().size();
        int count = 0;

        for (ConstraintField cf : con.getConstraintFields()) {
            count++;
            // Entries form runs of equal field id and operator, and match tells whether the
            // current run found the selection. When a new run starts, an unmatched previous run
            // excludes the constraint and a matched one clears match. An In or Equals run that
            // ends the list is judged at its last entry. Example: [(1, In, 5), (1, In, 7)] keeps
            // the constraint for document type 7 and excludes it for 9; [(1, In, 5), (2, In, 3)]
            // with type 9 excludes it as the second run starts.
            if (oldcf != 0 && oldfo != null) {
                if (oldcf != cf.getFieldId() || !oldfo.equals(cf.getFieldOperator())) {
                    if (match) {
                        match = false;
                    } else
                        return true;
                }
            }
            oldcf = cf.getFieldId();
            oldfo = cf.getFieldOperator();

            if (cf.getFieldId() == 1 && GlobalLookups.getSelectedDocumentType() != null) {
                // NotIn or NotEquals on the selected value excludes at once; NotIn on another
                // value, or In or Equals on the selected value, counts as a match; In or Equals
                // without a match at the list's last entry excludes.
                if ((cf.getFieldOperator().equals(FieldOperator.NotIn) || (cf.getFieldOperator().equals(FieldOperator.NotEquals))) && cf.getFieldValueId() == GlobalLookups.getSelectedDocumentType().getId()) {
                    return true;
                } else if (cf.getFieldOperator().equals(FieldOperator.NotIn)) {
                    match = true;
                } else if ((cf.getFieldOperator().equals(FieldOperator.In) || (cf.getFieldOperator().equals(FieldOperator.Equals))) && cf.getFieldValueId() == GlobalLookups.getSelectedDocumentType().getId()) {
                    match = true;
                } else if ((cf.getFieldOperator().equals(FieldOperator.In) || cf.getFieldOperator().equals(FieldOperator.Equals)) && match == false && count == cfSize) {
                    return true;
                }
            } else if (cf.getFieldId() == 1 && GlobalLookups.getSelectedDocumentType() == null) {
                match = true;
            } else if (cf.getFieldId() == 2 && GlobalLookups.getSelectedIssuingCountry() != null) {
                if ((cf.getFieldOperator().equals(FieldOperator.NotIn) || (cf.getFieldOperator().equals(FieldOperator.NotEquals))) && cf.getFieldValueId() == GlobalLookups.getSelectedIssuingCountry().getCountryId()) {
                    return true;
                } else if (cf.getFieldOperator().equals(FieldOperator.NotIn)) {
                    match = true;
                } else if ((cf.getFieldOperator().equals(FieldOperator.In) || (cf.getFieldOperator().equals(FieldOperator.Equals))) && cf.getFieldValueId() == GlobalLookups.getSelectedIssuingCountry().getCountryId()) {
                    match = true;
                } else if ((cf.getFieldOperator().equals(FieldOperator.In) || cf.getFieldOperator().equals(FieldOperator.Equals)) && match == false && count == cfSize) {
                    return true;
                }
            } else if (cf.getFieldId() == 2 && GlobalLookups.getSelectedIssuingCountry() == null) {
                match = true;
            } else if (cf.getFieldId() == 18 && GlobalLookups.getSelectedDestination().getLocationType() == LocationType.AIRPORT) {
                if ((cf.getFieldOperator().equals(FieldOperator.NotIn) || (cf.getFieldOperator().equals(FieldOperator.NotEquals))) && cf.getFieldValueId() == GlobalLookups.getSelectedDestination().getLocationId()) {
                    return true;
                } else if (cf.getFieldOperator().equals(FieldOperator.NotIn)) {
                    match = true;
                } else if ((cf.getFieldOperator().equals(FieldOperator.In) || (cf.getFieldOperator().equals(FieldOperator.Equals))) && cf.getFieldValueId() == GlobalLookups.getSelectedDestination().getLocationId()) {
                    match = true;
                } else if ((cf.getFieldOperator().equals(FieldOperator.In) || cf.getFieldOperator().equals(FieldOperator.Equals)) && match == false && count == cfSize) {
                    return true;
                }
            } else if (cf.getFieldId() == 18 && GlobalLookups.getSelectedDestination().getLocationType() != LocationType.AIRPORT) {
                match = true;
            } else if (cf.getFieldId() == 13 && GlobalLookups.getSelectedDeparture() != null) {
                if ((cf.getFieldOperator().equals(FieldOperator.NotIn) || (cf.getFieldOperator().equals(FieldOperator.NotEquals))) && cf.getFieldValueId() == GlobalLookups.getSelectedDeparture().getCountryId()) {
                    return true;
                } else if (cf.getFieldOperator().equals(FieldOperator.NotIn)) {
                    match = true;
                } else if ((cf.getFieldOperator().equals(FieldOperator.In) || (cf.getFieldOperator().equals(FieldOperator.Equals))) && cf.getFieldValueId() == GlobalLookups.getSelectedDeparture().getCountryId()) {
                    match = true;
                } else if ((cf.getFieldOperator().equals(FieldOperator.In) || cf.getFieldOperator().equals(FieldOperator.Equals)) && match == false && count == cfSize) {
                    return true;
                }
            } else if (cf.getFieldId() == 13 && GlobalLookups.getSelectedDeparture() == null) {
                match = true;
            } else if (cf.getFieldId() == 12 && GlobalLookups.getSelectedDeparture() != null && GlobalLookups.getSelectedDeparture().getLocationType() != LocationType.AIRPORT) {
                for (Location airport : departureAirports) {
                    if ((cf.getFieldOperator().equals(FieldOperator.NotIn) || (cf.getFieldOperator().equals(FieldOperator.NotEquals))) && cf.getFieldValueId() == airport.getLocationId()) {
                        return true;
                    } else if (cf.getFieldOperator().equals(FieldOperator.NotIn)) {
                        match = true;
                    } else if ((cf.getFieldOperator().equals(FieldOperator.In) || (cf.getFieldOperator().equals(FieldOperator.Equals))) && cf.getFieldValueId() == airport.getLocationId()) {
                        match = true;
                        break;
                    } else if ((cf.getFieldOperator().equals(FieldOperator.In)) && match == false && count == cfSize) {
                        return true;
                    }
                }
            } else if (cf.getFieldId() == 12 && GlobalLookups.getSelectedDeparture() != null && GlobalLookups.getSelectedDeparture().getLocationType() == LocationType.AIRPORT) {
                if ((cf.getFieldOperator().equals(FieldOperator.NotIn) || (cf.getFieldOperator().equals(FieldOperator.NotEquals))) && cf.getFieldValueId() == GlobalLookups.getSelectedDeparture().getLocationId()) {
                    return true;
                } else if (cf.getFieldOperator().equals(FieldOperator.NotIn)) {
                    match = true;
                } else if ((cf.getFieldOperator().equals(FieldOperator.In) || (cf.getFieldOperator().equals(FieldOperator.Equals))) && cf.getFieldValueId() == GlobalLookups.getSelectedDeparture().getLocationId()) {
                    match = true;
                } else if ((cf.getFieldOperator().equals(FieldOperator.In) || cf.getFieldOperator().equals(FieldOperator.Equals)) && match == false && count == cfSize) {
                    return true;
                }
            } else if (cf.getFieldId() == 12 && GlobalLookups.getSelectedDeparture() == null) {
                match = true;
            }
        }
        // Reached when no entry excluded the constraint, so the constraint is kept.
        return breakAll;
    }

    /**
     * Returns true when the constraint's nationality list excludes the selection. The Ignore
     * operator and a missing nationality never exclude. An entry matches by group: 1 when one of
     * the nationality's country groups has that name, 0 when the nationality's country code equals
     * it, 2 when a code from getVisaRequirementString equals it ignoring case. In excludes when no
     * entry matches, NotIn when any entry matches, and any other operator excludes nothing.
     */
    private boolean calculateConstraintNationalities(Constraint con, List<CountryGroup> cgs, Location selectedNationality, List<String> visaReqString) {

        if (!(con.getNationalityOperator().equals(CodeOperator.Ignore))) {
            if (selectedNationality != null) {
                boolean match = false;

                if (con.getNationalityOperator().equals(CodeOperator.In)) {

                    l1:
                    for (ConstraintNationality conNat : con.getConstraintNationalities()) {
                        if (conNat.getCountryGroup() == 1) {
                            for (CountryGroup cg : cgs) {
                                if (cg.getName().equals(conNat.getNationalityIcao())) {
                                    match = true;
                                    break l1;
                                }
                            }
                        } else if (conNat.getCountryGroup() == 0) {
                            if (selectedNationality.getCountryICAO().equals(conNat.getNationalityIcao())) {
                                match = true;
                                break;
                            }

                        } else if (conNat.getCountryGroup() == 2) {
                            // With no visa codes, as when zero or several requirements remain, any
                            // group 2 entry satisfies In; under NotIn the same entry cannot
                            // exclude.
                            if (visaReqString.size() == 0) {
                                match = true;
                                break;
                            } else {
                                for (String visaReq : visaReqString) {
                                    if (visaReq.toLowerCase().equals(conNat.getNationalityIcao().toLowerCase())) {
                                        match = true;
                                        break l1;
                                    }
                                }
                            }
                        }
                    }
                    if (!match) {
                        return true;
                    }
                } else if (con.getNationalityOperator().equals(CodeOperator.NotIn)) {
                    for (ConstraintNationality conNat : con.getConstraintNationalities()) {

                        if (conNat.getCountryGroup() == 1) {
                            for (CountryGroup cg : cgs) {
                                if (cg.getName().equals(conNat.getNationalityIcao())) {
                                    return true;
                                }
                            }
                        } else if (conNat.getCountryGroup() == 0) {
                            if (selectedNationality.getCountryICAO().equals(conNat.getNationalityIcao())) {
                                return true;
                            }

                        } else if (conNat.getCountryGroup() == 2) {
                            for (String visaReq : visaReqString) {
                                if (visaReq.toLowerCase().equals(conNat.getNationalityIcao().toLowerCase())) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Maps a group 2 code, matched exactly and case-sensitively, to a string resource;
     * TRANSITVISANOTREQUIRED uses the generic-transit text, and any other code, VISAREQUIRED
     * included, gets the visa-required text. A null code makes the switch throw, which the caller
     * logs.
     */
    private int getNationalityString(String nationality) {
        int stringId;
        switch(nationality){
            case "VISANOTREQUIRED":
                stringId = R.string.nationalities_message_visanotrequired;
                break;
            case "TRANSITVISAREQUIRED":
                stringId = R.string.nationalities_message_transitvisarequired;
                break;
            case "TRANSITVISANOTREQUIRED":
                stringId = R.string.nationalities_message_generictransit;
                break;
            case "VISAONARRIVAL":
                stringId = R.string.nationalities_message_visaonarrival;
                break;
            default:stringId=R.string.nationalities_message_visarequired;
        }
        return stringId;
    }

}
