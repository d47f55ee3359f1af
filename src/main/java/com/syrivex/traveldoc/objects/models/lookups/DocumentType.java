package com.syrivex.traveldoc.objects.models.lookups;

/**
 * Lookup model for a travel document type: an id, a name and the description that the screens
 * show. JSON key of the id: "DocumentTypeID".
 */
public class DocumentType extends DescribedLookup {

    public DocumentType() {
        super("DocumentTypeID");
    }
}
