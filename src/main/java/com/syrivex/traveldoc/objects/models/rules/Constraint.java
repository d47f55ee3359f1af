/*
 * Holds one rule tied to a destination country: scalar settings plus lists of nationality entries,
 * field conditions and tag IDs, with conversion to and from org.json and a streaming parse from
 * android.util.JsonReader. toJSON writes zero numbers and empty strings as JSON null and enums as
 * their ordinal, and hands list items to ConstraintNationality and ConstraintField. fromJSON
 * overwrites only fields whose key holds a non-null value and refills the existing lists in place.
 * parseJsonReader instead replaces each list it meets with a newly built one. Both readers keep
 * the current value of anything absent or null.
 */
package com.syrivex.traveldoc.objects.models.rules;

import android.util.JsonReader;
import android.util.JsonToken;

import com.syrivex.traveldoc.objects.enums.CodeOperator;
import com.syrivex.traveldoc.objects.interfaces.IJSONDeserializable;
import com.syrivex.traveldoc.objects.interfaces.IJSONSerializable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Constraint implements IJSONSerializable, IJSONDeserializable {

    private int id;
    private String name;
    private int destinationCountryID;
    private String defaultMessage;
    private int priority;
    private int ordinal;
    /**
     * Boxed so that null is possible through the setters. toJSON writes a null
     * overrideAcceptedDocuments as JSON null but writes a null enabled as true.
     */
    private Boolean overrideAcceptedDocuments;
    private CodeOperator nationalityOperator;
    private ArrayList<ConstraintNationality> constraintNationalities;
    private ArrayList<ConstraintField> constraintFields;
    private ArrayList<Integer> constraintTags;
    private Boolean enabled;

    private static final String STR_ID = "ConstraintID";
    private static final String STR_NAME = "ConstraintName";
    private static final String STR_DESTINATION_COUNTRY_ID = "DestinationID";
    private static final String STR_DEFAULT_MESSAGE = "DefaultMessage";
    private static final String STR_PRIORITY = "Priority";
    private static final String STR_ORDINAL = "Ordinal";
    private static final String STR_OVERRIDE_ACCEPTED_DOCUMENTS = "OverrideAcceptedDocuments";
    private static final String STR_ENABLED = "Enabled";
    private static final String STR_NATIONALITY_OPERATOR = "NationalityOperator";
    private static final String STR_CONSTRAINT_NATIONALITIES = "ConstraintNationality";
    private static final String STR_CONSTRAINT_FIELDS = "ConstraintField";
    private static final String STR_CONSTRAINT_TAGS = "ConstraintTag";

    /**
     * An object built here and serialized unchanged writes null for every key except three:
     * Enabled (true), OverrideAcceptedDocuments (false) and NationalityOperator, which is written
     * as the ordinal of Ignore.
     */
    public Constraint() {
        //Initialize Constraint
        id = 0;
        name = "";
        destinationCountryID = 0;
        defaultMessage = "";
        priority = 0;
        ordinal = 0;
        overrideAcceptedDocuments = false;
        nationalityOperator = CodeOperator.Ignore;
        constraintNationalities = new ArrayList<>();
        constraintFields = new ArrayList<>();
        constraintTags = new ArrayList<>();
        enabled = true;
    }

    /**
     * The lists are stored as passed, not copied, so the caller and this object share them.
     */
    public Constraint(int id, String name, int destinationCountryId, String defaultMessage, int priority, int ordinal, boolean overrideAcceptedDocuments, CodeOperator nationalityOperator, ArrayList<ConstraintNationality> constraintNationalities,
                      ArrayList<ConstraintField> constraintFields, ArrayList<Integer> constraintTags, boolean enabled) {
        //Initialize Constraint with passed in variables
        this.id = id;
        this.name = name;
        this.destinationCountryID = destinationCountryId;
        this.defaultMessage = defaultMessage;
        this.priority = priority;
        this.ordinal = ordinal;
        this.overrideAcceptedDocuments = overrideAcceptedDocuments;
        this.nationalityOperator = nationalityOperator;
        this.constraintNationalities = constraintNationalities;
        this.constraintFields = constraintFields;
        this.constraintTags = constraintTags;
        this.enabled = enabled;
    }

    /**
     * Returns the live list. Because fromJSON clears and refills this same instance, anyone
     * holding the reference sees the new contents.
     */
    public List<ConstraintField> getConstraintFields() {
        return constraintFields;
    }

    public void setConstraintFields(ArrayList<ConstraintField> constraintFields) {
        this.constraintFields = constraintFields;
    }

    public List<ConstraintNationality> getConstraintNationalities() {
        return constraintNationalities;
    }

    public void setConstraintNationalities(ArrayList<ConstraintNationality> constraintNationalities) {
        this.constraintNationalities = constraintNationalities;
    }

    public ArrayList<Integer> getConstraintTags() {
        return constraintTags;
    }

    public void setConstraintTags(ArrayList<Integer> constraintTags) {
        this.constraintTags = constraintTags;
    }


    public String getDefaultMessage() {
        // Only the &nbsp; entity is turned into a space, and only on read. The stored value and
        // toJSON keep the raw text, and other entities pass through unchanged.
        return defaultMessage.replace("&nbsp;"," "); //TODO: TEXT DECODE
    }

    public void setDefaultMessage(String defaultMessage) {
        this.defaultMessage = defaultMessage;
    }

    public int getDestinationCountryID() {
        return destinationCountryID;
    }

    public void setDestinationCountryID(int destinationCountryId) {
        this.destinationCountryID = destinationCountryId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CodeOperator getNationalityOperator() {
        return nationalityOperator;
    }

    public void setNationalityOperator(CodeOperator nationalityOperator) {
        this.nationalityOperator = nationalityOperator;
    }

    public int getOrdinal() {
        return ordinal;
    }

    public void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }

    public Boolean getOverrideAcceptedDocuments() {
        return overrideAcceptedDocuments;
    }

    public void setOverrideAcceptedDocuments(Boolean overrideAcceptedDocuments) {
        this.overrideAcceptedDocuments = overrideAcceptedDocuments;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public JSONObject toJSON() throws JSONException {

        // Each list becomes an array only when it has at least one element; null or empty lists
        // are written as JSON null.
        JSONArray arrConstraintNationalities = null;
        if (constraintNationalities != null && constraintNationalities.size() > 0) {
            arrConstraintNationalities = new JSONArray();
            for (ConstraintNationality constraintNationality : constraintNationalities) {
                arrConstraintNationalities.put(constraintNationality.toJSON());
            }
        }

        JSONArray arrConstraintFields = null;
        if (constraintFields != null && constraintFields.size() > 0) {
            arrConstraintFields = new JSONArray();
            for (ConstraintField constraintField : constraintFields) {
                arrConstraintFields.put(constraintField.toJSON());
            }
        }

        JSONArray arrConstraintTags = null;
        if (constraintTags != null && constraintTags.size() > 0) {
            arrConstraintTags = new JSONArray();
            for (Integer constraintTag : constraintTags) {
                arrConstraintTags.put(constraintTag);
            }
        }

        // Zero and empty values map to JSON null, so a priority or ordinal of 0 cannot be told
        // apart from a missing one. A priority of 0 is written as null, and fromJSON on a new
        // Constraint then skips that key and keeps the default 0.
        return new JSONObject()
                .put(STR_ID, id == 0 ? JSONObject.NULL : id)
                .put(STR_NAME, name == null || name.isEmpty() ? JSONObject.NULL : name)
                .put(STR_DESTINATION_COUNTRY_ID, destinationCountryID == 0 ? JSONObject.NULL : destinationCountryID)
                .put(STR_DEFAULT_MESSAGE,defaultMessage == null || defaultMessage.isEmpty() ? JSONObject.NULL : defaultMessage)
                .put(STR_PRIORITY, priority == 0 ? JSONObject.NULL : priority)
                .put(STR_ORDINAL, ordinal == 0 ? JSONObject.NULL : ordinal)
                .put(STR_OVERRIDE_ACCEPTED_DOCUMENTS, overrideAcceptedDocuments == null ? JSONObject.NULL : overrideAcceptedDocuments)
                .put(STR_ENABLED, enabled == null ? true : enabled)
                .put(STR_NATIONALITY_OPERATOR, nationalityOperator == null ? JSONObject.NULL : nationalityOperator.ordinal())
                .put(STR_CONSTRAINT_NATIONALITIES, arrConstraintNationalities == null ? JSONObject.NULL : arrConstraintNationalities)
                .put(STR_CONSTRAINT_FIELDS, arrConstraintFields == null ? JSONObject.NULL : arrConstraintFields)
                .put(STR_CONSTRAINT_TAGS, arrConstraintTags == null ? JSONObject.NULL : arrConstraintTags);
    }

    /**
     * Each key is applied only when present and non-null, so calling this on an existing object
     * merges the JSON into it rather than resetting it.
     */
    @Override
    public IJSONDeserializable fromJSON(JSONObject json) throws JSONException {

        //Parse the data
        if (json.isNull(STR_ID) == false){
            this.id = json.getInt(STR_ID);
        }

        if (json.isNull(STR_NAME) == false){
            this.name = json.getString(STR_NAME);
        }

        if (json.isNull(STR_DESTINATION_COUNTRY_ID) == false){
            this.destinationCountryID = json.getInt(STR_DESTINATION_COUNTRY_ID);
        }

        if (json.isNull(STR_DEFAULT_MESSAGE) == false){
            this.defaultMessage = json.getString(STR_DEFAULT_MESSAGE);
        }

        if (json.isNull(STR_PRIORITY) == false){
            this.priority = json.getInt(STR_PRIORITY);
        }

        if (json.isNull(STR_ORDINAL) == false){
            this.ordinal = json.getInt(STR_ORDINAL);
        }

        if (json.isNull(STR_OVERRIDE_ACCEPTED_DOCUMENTS) == false){
            this.overrideAcceptedDocuments = json.getBoolean(STR_OVERRIDE_ACCEPTED_DOCUMENTS);
        }

        if (json.isNull(STR_ENABLED) == false){
            this.enabled = json.getBoolean(STR_ENABLED);
        }

        if (json.isNull(STR_NATIONALITY_OPERATOR) == false){
            // The operator arrives as the integer that toJSON wrote from ordinal(), and is passed
            // to CodeOperator.valueOf(int).
            this.nationalityOperator = CodeOperator.valueOf(json.getInt(STR_NATIONALITY_OPERATOR));
        }

        if (json.isNull(STR_CONSTRAINT_NATIONALITIES) == false) {
            JSONArray jsonConstraintNationalities = json.getJSONArray(STR_CONSTRAINT_NATIONALITIES);
            // The existing list is cleared in place rather than replaced. An empty array in the
            // JSON therefore empties it, while a null or missing key keeps the old entries.
            constraintNationalities.clear();

            for (int i = 0; i < jsonConstraintNationalities.length(); i++) {
                JSONObject jsonConstraintNationality = jsonConstraintNationalities.getJSONObject(i);
                ConstraintNationality constraintNationality = new ConstraintNationality();
                constraintNationality.fromJSON(jsonConstraintNationality);
                constraintNationalities.add(constraintNationality);
            }
        }

        if (json.isNull(STR_CONSTRAINT_FIELDS) == false) {
            JSONArray jsonConstraintFields = json.getJSONArray(STR_CONSTRAINT_FIELDS);
            constraintFields.clear();

            for (int i = 0; i < jsonConstraintFields.length(); i++) {
                JSONObject jsonConstraintField = jsonConstraintFields.getJSONObject(i);
                ConstraintField constraintField = new ConstraintField();
                constraintField.fromJSON(jsonConstraintField);
                constraintFields.add(constraintField);
            }
        }

        if (json.isNull(STR_CONSTRAINT_TAGS) == false) {
            JSONArray jsonConstraintTags = json.getJSONArray(STR_CONSTRAINT_TAGS);
            constraintTags.clear();

            for (int i = 0; i < jsonConstraintTags.length(); i++) {
                // getInt throws JSONException if an element cannot be read as an int, which aborts
                // the whole call; fields already set earlier in this method stay set.
                int jsonTagId = jsonConstraintTags.getInt(i);
                constraintTags.add(jsonTagId);
            }
        }

        return this;
    }

    /**
     * Streams one constraint object. The reader must sit at its opening brace, and on return it
     * has consumed the closing one, so callers can parse several constraints in a row from an
     * array.
     */
    public void parseJsonReader(JsonReader reader) throws Exception {

        try {

            reader.beginObject();

            while (reader.hasNext()) {

                String key = reader.nextName();

                // Every branch also requires a non-null token. A known key holding null falls
                // through to skipValue and its field keeps its current value; unknown keys are
                // skipped the same way, so extra properties do not stop parsing.
                if (key.equals(STR_ID) && reader.peek() != JsonToken.NULL) { //Parse ID
                    this.id = reader.nextInt();
                } else if (key.equals(STR_NAME) && reader.peek() != JsonToken.NULL) { //Parse Name
                    this.name = reader.nextString();
                } else if (key.equals(STR_DESTINATION_COUNTRY_ID) && reader.peek() != JsonToken.NULL) { //Parse DestinationCountryID
                    this.destinationCountryID = reader.nextInt();
                } else if (key.equals(STR_DEFAULT_MESSAGE) && reader.peek() != JsonToken.NULL) { //Parse DefaultMessage
                    this.defaultMessage = reader.nextString();
                } else if (key.equals(STR_PRIORITY) && reader.peek() != JsonToken.NULL) { //Parse Priority
                    this.priority = reader.nextInt();
                } else if (key.equals(STR_ORDINAL) && reader.peek() != JsonToken.NULL) { //Parse Ordinal
                    this.ordinal = reader.nextInt();
                } else if (key.equals(STR_OVERRIDE_ACCEPTED_DOCUMENTS) && reader.peek() != JsonToken.NULL) { //Parse OverrideAcceptedDocuments
                    this.overrideAcceptedDocuments = reader.nextBoolean();
                } else if (key.equals(STR_ENABLED) && reader.peek() != JsonToken.NULL) { //Parse Enabled
                    this.enabled = reader.nextBoolean();
                } else if (key.equals(STR_NATIONALITY_OPERATOR) && reader.peek() != JsonToken.NULL) { //Parse NationalityOperator
                    this.nationalityOperator = CodeOperator.valueOf(reader.nextInt());
                }
                else if (key.equals(STR_CONSTRAINT_NATIONALITIES) && reader.peek() != JsonToken.NULL) { //Parse ConstraintNationalityList
                    // Unlike fromJSON, the three list fields are replaced with new lists here, so
                    // references taken earlier from the getters keep the old contents.
                    this.constraintNationalities = parseJsonReaderConstraintNationalities(reader);
                } else if (key.equals(STR_CONSTRAINT_FIELDS) && reader.peek() != JsonToken.NULL) { //Parse ConstraintFieldList
                    this.constraintFields = parseJsonReaderConstraintFields(reader);
                } else if (key.equals(STR_CONSTRAINT_TAGS) && reader.peek() != JsonToken.NULL) { //Parse ConstraintTagList
                    this.constraintTags = parseJsonReaderConstraintTags(reader);
                } else {
                    reader.skipValue();
                }
            }

            reader.endObject();
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * This method is used to parse though the ConstraintNationality List in the incoming constraint
     * and returns the parsed ArrayList<ConstraintNationality>.
     *
     * @param reader
     * @return
     * @throws Exception
     */
    private ArrayList<ConstraintNationality> parseJsonReaderConstraintNationalities(JsonReader reader) throws Exception {

        // Each ConstraintNationality consumes its own object from the stream. This leaves the
        // reader at the next element, or at the closing bracket that hasNext detects.
        ArrayList<ConstraintNationality> constraintNationalities = new ArrayList<ConstraintNationality>();
        reader.beginArray();

        while (reader.hasNext()) {//for each Json<ConstraintNationality>
            ConstraintNationality constraintNationality = new ConstraintNationality();
            constraintNationality.parseJsonReader(reader);
            constraintNationalities.add(constraintNationality); //Store each ConstraintNationality
        }
        reader.endArray();//ArrayList Closed
        return constraintNationalities;
    }

    /**
     * This method is used to parse though ConstraintFields List in the incoming constraint
     * and returns the parsed ArrayList<ConstraintField>.
     *
     * @param reader
     * @return
     * @throws Exception
     */
    private ArrayList<ConstraintField> parseJsonReaderConstraintFields(JsonReader reader) throws Exception {

        ArrayList<ConstraintField> constraintFields = new ArrayList<ConstraintField>();
        reader.beginArray();

        while (reader.hasNext()) {//for each Json<ConstraintField>
            ConstraintField constraintField = new ConstraintField();
            constraintField.parseJsonReader(reader);
            constraintFields.add(constraintField); //Store each ConstraintField
        }
        reader.endArray();//ArrayList Closed
        return constraintFields;
    }

    /**
     * This method is used to parse though ConstraintTags List in the incoming
     * Constraint and returns the parsed ArrayList<int> ConstraintTags
     *
     * @param reader
     * @return
     * @throws Exception
     */
    private ArrayList<Integer> parseJsonReaderConstraintTags(JsonReader reader) throws Exception {

        // Tags are bare integer IDs, so no nested object parsing is needed; an empty array yields
        // an empty list, not null.
        ArrayList<Integer> constraintTagIds = new ArrayList<Integer>();
        reader.beginArray();

        while (reader.hasNext()) { //for each tag id
            constraintTagIds.add(reader.nextInt()); //Store each Constraint Tag Id
        }
        reader.endArray();//ArrayList Closed
        return constraintTagIds;
    }
}
