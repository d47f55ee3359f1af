/*
 * Pairs one document group id with one document type id and maps the pair to and from a flat JSON
 * object; the key constants are public so callers can build or read the same shape.
 */
package com.syrivex.traveldoc.objects.models.lookups;

import com.syrivex.traveldoc.objects.interfaces.IJSONDeserializable;
import com.syrivex.traveldoc.objects.interfaces.IJSONSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentGroupType implements IJSONSerializable, IJSONDeserializable {

    /**
     * The group key has the same value as the id key DocumentGroup uses.
     */
    public static final String STR_DOCUMENT_GROUP_ID = "DocumentGroupID";
    public static final String STR_DOCUMENT_TYPE_ID = "DocumentTypeID";

    private int documentGroupID;
    private int documentTypeID;

    public DocumentGroupType() {
        documentGroupID = 0;
        documentTypeID = 0;
    }

    public DocumentGroupType(int documentGroupID, int documentTypeID) {
        this.documentGroupID = documentGroupID;
        this.documentTypeID = documentTypeID;
    }

    public int getDocumentGroupID() {
        return documentGroupID;
    }

    public void setDocumentGroupID(int documentGroupID) {
        this.documentGroupID = documentGroupID;
    }

    public int getDocumentTypeID() {
        return documentTypeID;
    }

    public void setDocumentTypeID(int documentTypeID) {
        this.documentTypeID = documentTypeID;
    }

    /**
     * Both ids are written as numbers even when 0, unlike DocumentGroup.toJSON, which turns an id
     * of 0 into null.
     */
    public JSONObject toJSON() throws JSONException {
        return new JSONObject()
                .put(STR_DOCUMENT_GROUP_ID, documentGroupID)
                .put(STR_DOCUMENT_TYPE_ID, documentTypeID);
    }

    /**
     * isNull also holds for a missing key, so {"DocumentTypeID": 7} sets only the type id and
     * leaves the group id as it was.
     */
    public IJSONDeserializable fromJSON(JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull(STR_DOCUMENT_GROUP_ID))
            documentGroupID = jsonObject.getInt(STR_DOCUMENT_GROUP_ID);
        if (!jsonObject.isNull(STR_DOCUMENT_TYPE_ID))
            documentTypeID = jsonObject.getInt(STR_DOCUMENT_TYPE_ID);
        return this;
    }

}
