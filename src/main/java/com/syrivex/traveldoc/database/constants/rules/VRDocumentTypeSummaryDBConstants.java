/*
 * Defines the SQL text for the VisaRequirementDocumentType table, which links a visa requirement
 * to a document type with one row per distinct pair, along with its drop statement and upsert.
 */
package com.syrivex.traveldoc.database.constants.rules;

public class VRDocumentTypeSummaryDBConstants
{
    public static final String TABLE_NAME = "VisaRequirementDocumentType";
    /**
     * The requirement column uses this class's own alias of VisaRequirementID, so it carries the
     * same name as the VisaRequirement key it references. The document column points at
     * DocumentType(DocumentTypeID), and the pair is the primary key.
     */
    public static final String TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " +
            TABLE_NAME + " (" +
            VRDocumentTypeSummaryDBConstants.COLUMN_VISA_REQUIREMENT_ID + " INTEGER NOT NULL, " +
            VRDocumentTypeSummaryDBConstants.COLUMN_DOCUMENT_TYPE_ID + " INTEGER NOT NULL, " +
            String.format("PRIMARY KEY(%s, %s), ", VRDocumentTypeSummaryDBConstants.COLUMN_VISA_REQUIREMENT_ID, VRDocumentTypeSummaryDBConstants.COLUMN_DOCUMENT_TYPE_ID) +
            String.format("FOREIGN KEY(%s) REFERENCES %s(%s), ", VRDocumentTypeSummaryDBConstants.COLUMN_VISA_REQUIREMENT_ID, VisaRequirementDBConstants.TABLE_NAME, VisaRequirementDBConstants.COLUMN_ID) +
            String.format("FOREIGN KEY(%s) REFERENCES DocumentType(DocumentTypeID)", VRDocumentTypeSummaryDBConstants.COLUMN_DOCUMENT_TYPE_ID) +
            ");";

    public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final String COLUMN_VISA_REQUIREMENT_ID = VisaRequirementDBConstants.COLUMN_ID;
    public static final String COLUMN_DOCUMENT_TYPE_ID = "DocumentTypeID";

    private static final String STR_INSERT_STATEMENT_COLUMNS =
            String.format("%s, %s",
                    COLUMN_VISA_REQUIREMENT_ID,
                    COLUMN_DOCUMENT_TYPE_ID);

    /**
     * Parameter 1 is the visa requirement ID and 2 the document type ID; a pair already present is
     * replaced, so loading the same data twice adds no rows.
     */
    public static final String STR_INSERT_STATEMENT =
            String.format("INSERT OR REPLACE INTO %s (%s) VALUES(?,?)", TABLE_NAME, STR_INSERT_STATEMENT_COLUMNS);
}
