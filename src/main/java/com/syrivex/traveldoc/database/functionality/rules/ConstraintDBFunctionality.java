/*
 * Loads, stores and deletes constraints held in the Constraints table and in three child tables,
 * ConstraintField, ConstraintNationality and ConstraintTag, each linked to its constraint by
 * ConstraintID. Reading joins the four tables into one UNION query whose rows carry a type code in
 * column 0. The loop then folds these rows back into Constraint objects and their child lists
 * through private helpers that read fixed column positions. Writing first clears the stored child
 * rows of the given constraints and then inserts each constraint with its children, while deletion
 * removes child rows before parent rows. Each public method serialises on the caller's semaphore,
 * works inside one transaction, and logs failures, returning false or a partial list instead of
 * throwing.
 */
package com.syrivex.traveldoc.database.functionality.rules;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syrivex.traveldoc.database.constants.rules.ConstraintDBConstants;
import com.syrivex.traveldoc.database.constants.rules.ConstraintFieldDBConstants;
import com.syrivex.traveldoc.database.constants.rules.ConstraintNationalityDBConstants;
import com.syrivex.traveldoc.database.constants.rules.ConstraintTagDBConstants;
import com.syrivex.traveldoc.objects.enums.CodeOperator;
import com.syrivex.traveldoc.objects.enums.EventType;
import com.syrivex.traveldoc.objects.enums.FieldOperator;
import com.syrivex.traveldoc.objects.models.rules.Constraint;
import com.syrivex.traveldoc.objects.models.rules.ConstraintField;
import com.syrivex.traveldoc.objects.models.rules.ConstraintNationality;
import com.syrivex.traveldoc.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;

public class ConstraintDBFunctionality {
    /**
     * This method selects the enabled constraints of a destination country together with
     * their fields, nationalities and tags
     */
    public static List<Constraint> selectByDestinationCountryId(Context context, SQLiteDatabase db, Semaphore dbSemaphore, int destinationCountryId) {
        // The list holds one entry per type-1 row, in the order set by the ORDER BY constant.
        List<Constraint> constraints = new ArrayList<Constraint>();
        // constraint is the constraint built from the most recent type-1 row, and the type 2 to 4
        // rows that follow are attached to it.
        Constraint constraint = null;

        Cursor cur = null;

        try {

            dbSemaphore.acquireUninterruptibly();

            db.beginTransaction();

            StringBuilder sbSelectQuery = new StringBuilder();

            // The four SELECTs are wrapped in the derived table T so that one ORDER BY can sort
            // all the combined rows.
            sbSelectQuery.append("SELECT T.* FROM (");

            /****** Constraints  *******/
            sbSelectQuery.append("SELECT ");
            // UNION needs every arm to yield the same number of columns; the helpers expect
            // constraint data in columns 1 to 8, field data in 9 to 11, nationality data in 12 and
            // 13, and the tag id in 14.
            sbSelectQuery.append(ConstraintDBConstants.STR_CONSTRAINT_COLUMNS_FOR_SELECT_BY_DESTINATION_COUNTRY_ID);

            sbSelectQuery.append(" FROM ");
            sbSelectQuery.append("Constraints");

            sbSelectQuery.append(" WHERE ");
            sbSelectQuery.append("DestinationCountryID");
            sbSelectQuery.append(" = ");
            // destinationCountryId is appended as text, so for example 5 gives
            // "DestinationCountryID = 5 AND Enabled = 1".
            sbSelectQuery.append(destinationCountryId);

            sbSelectQuery.append(" AND ");
            sbSelectQuery.append("Enabled");
            sbSelectQuery.append(" = ");
            sbSelectQuery.append("1");

            // Plain UNION, not UNION ALL, so identical rows returned by the arms appear only once
            // in the result.
            sbSelectQuery.append("  UNION  ");


            /****** ConstraintsFields  *******/
            sbSelectQuery.append("SELECT ");
            sbSelectQuery.append(ConstraintDBConstants.STR_CONSTRAINT_FIELD_COLUMNS_FOR_SELECT_BY_DESTINATION_COUNTRY_ID);

            sbSelectQuery.append(" FROM ");
            sbSelectQuery.append("ConstraintField");

            // The join to Constraints lets the child rows be filtered by their parent's
            // destination country and Enabled flag, so children of disabled constraints are left
            // out.
            sbSelectQuery.append(" INNER JOIN ");
            sbSelectQuery.append("Constraints");
            sbSelectQuery.append(" ON ");
            sbSelectQuery.append("ConstraintField");
            sbSelectQuery.append(".");
            sbSelectQuery.append("ConstraintID");
            sbSelectQuery.append(" = ");
            sbSelectQuery.append("Constraints");
            sbSelectQuery.append(".");
            sbSelectQuery.append("ConstraintID");

            sbSelectQuery.append(" WHERE ");
            sbSelectQuery.append("Constraints");
            sbSelectQuery.append(".");
            sbSelectQuery.append("DestinationCountryID");
            sbSelectQuery.append(" = ");
            sbSelectQuery.append(destinationCountryId);

            sbSelectQuery.append(" AND ");
            sbSelectQuery.append("Enabled");
            sbSelectQuery.append(" = ");
            sbSelectQuery.append("1");

            sbSelectQuery.append("  UNION  ");


            /****** ConstraintsNationalities  *******/
            sbSelectQuery.append("SELECT ");
            sbSelectQuery.append(ConstraintDBConstants.STR_CONSTRAINT_NATIONALITY_COLUMNS_FOR_SELECT_BY_DESTINATION_COUNTRY_ID);

            sbSelectQuery.append(" FROM ");
            sbSelectQuery.append("ConstraintNationality");

            sbSelectQuery.append(" INNER JOIN ");
            sbSelectQuery.append("Constraints");
            sbSelectQuery.append(" ON ");
            sbSelectQuery.append("ConstraintNationality");
            sbSelectQuery.append(".");
            sbSelectQuery.append("ConstraintID");
            sbSelectQuery.append(" = ");
            sbSelectQuery.append("Constraints");
            sbSelectQuery.append(".");
            sbSelectQuery.append("ConstraintID");

            sbSelectQuery.append(" WHERE ");
            sbSelectQuery.append("Constraints");
            sbSelectQuery.append(".");
            sbSelectQuery.append("DestinationCountryID");
            sbSelectQuery.append(" = ");
            sbSelectQuery.append(destinationCountryId);

            sbSelectQuery.append(" AND ");
            sbSelectQuery.append("Enabled");
            sbSelectQuery.append(" = ");
            sbSelectQuery.append("1");


            sbSelectQuery.append("  UNION  ");

            /****** ConstraintsTags  *******/
            sbSelectQuery.append("SELECT ");
            sbSelectQuery.append(ConstraintDBConstants.STR_CONSTRAINT_TAG_COLUMNS_FOR_SELECT_BY_DESTINATION_COUNTRY_ID);

            sbSelectQuery.append(" FROM ");
            sbSelectQuery.append("ConstraintTag");

            sbSelectQuery.append(" INNER JOIN ");
            sbSelectQuery.append("Constraints");
            sbSelectQuery.append(" ON ");
            sbSelectQuery.append("ConstraintTag");
            sbSelectQuery.append(".");
            sbSelectQuery.append("ConstraintID");
            sbSelectQuery.append(" = ");
            sbSelectQuery.append("Constraints");
            sbSelectQuery.append(".");
            sbSelectQuery.append("ConstraintID");

            sbSelectQuery.append(" WHERE ");
            sbSelectQuery.append("Constraints");
            sbSelectQuery.append(".");
            sbSelectQuery.append("DestinationCountryID");
            sbSelectQuery.append(" = ");
            sbSelectQuery.append(destinationCountryId);

            sbSelectQuery.append(" AND ");
            sbSelectQuery.append("Enabled");
            sbSelectQuery.append(" = ");
            sbSelectQuery.append("1");

            // The sort must put each constraint's own row ahead of its field, nationality and tag
            // rows, because the loop attaches those rows to the last constraint it created.
            sbSelectQuery.append(" ) T  ORDER BY ");
            sbSelectQuery.append(ConstraintDBConstants.STR_ORDER_BY_FOR_SELECT_BY_DESTINATION_COUNTRY_ID);

            String selectQuery = sbSelectQuery.toString();


            cur = db.rawQuery(selectQuery, null);

            // A country with no enabled constraints leaves the list empty.
            if (cur.getCount() > 0) {
                cur.moveToFirst();

                //column 0 holds the row type: 1 constraint, 2 field, 3 nationality, 4 tag
                while (!cur.isAfterLast()) {
                    switch (cur.getInt(0)) {
                        case 1:
                            // A type-1 row starts a new current constraint, and the child rows
                            // that follow belong to it until the next type-1 row.
                            constraint = createConstraint(cur);
                            constraints.add(constraint);
                            break;
                        case 2:
                            // This relies on getConstraintFields returning a list that accepts
                            // add; the nationality and tag lists below are used the same way.
                            constraint.getConstraintFields().add(createConstraintField(cur));
                            break;
                        case 3:
                            constraint.getConstraintNationalities().add(createConstraintNationality(cur));
                            break;
                        case 4:
                            constraint.getConstraintTags().add(createConstraintTag(cur));
                            break;
                        // Rows with any other type code are skipped.
                        default:
                            break;
                    }

                    cur.moveToNext();
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.logError(
                    context,
                    String.format(Locale.ENGLISH, "Error in selectByDestinationCountryId()"),
                    ex);
            // Returns the constraints built before the failure, some of which may lack child rows
            // that were not yet read.
            return constraints;
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }

            if (cur != null) {
                try {
                    cur.close();
                } catch (Exception ex) {
                    Logger.logError(
                            context,
                            String.format(Locale.ENGLISH, "Error closing 'cur' in selectByDestinationCountryId()"),
                            ex);
                }
            }

            // release is wrapped so that an exception from it is logged and does not escape
            // finally, which would replace the method's return value.
            try {
                dbSemaphore.release();
            } catch (Exception ex) {
                Logger.logError(
                        context,
                        String.format(Locale.ENGLISH, "Error releasing dbSemaphore in selectByDestinationCountryId"),
                        ex);
            }
        }
        return constraints;
    }

    /**
     * This method inserts the given constraints with their fields, nationalities and tags in the database
     */
    public static boolean insert(Context context, SQLiteDatabase db, Semaphore dbSemaphore, List<Constraint> constraints) {
        SQLiteStatement insertConstraintStatement = null;
        SQLiteStatement insertConstraintFieldStatement = null;
        SQLiteStatement insertConstraintNationalityStatement = null;
        SQLiteStatement insertConstraintTagStatement = null;

        // These four values record which constraint and which child row are being written, so the
        // error and close logs show where a failure happened.
        int constraintId = 0;
        int constraintFieldId = 0;
        String constraintNationalitiesIcao = "";
        int constraintTagId = 0;
        try {
            dbSemaphore.acquireUninterruptibly();

            //compile the insert statements
            insertConstraintStatement = db.compileStatement(ConstraintDBConstants.STR_INSERT_STATEMENT);
            insertConstraintFieldStatement = db.compileStatement(ConstraintFieldDBConstants.STR_INSERT_STATEMENT);
            insertConstraintNationalityStatement = db.compileStatement(ConstraintNationalityDBConstants.STR_INSERT_STATEMENT);
            insertConstraintTagStatement = db.compileStatement(ConstraintTagDBConstants.STR_INSERT_STATEMENT);

            StringBuilder sbListOfConstraints = new StringBuilder();

            //add all constraint ids to delete any relevant information
            boolean bFirst = true;
            // This collects every constraint id: for example, ids 3 and 8 give "(3,8)", which the
            // three child-table deletes below use.
            sbListOfConstraints.append("(");
            for (Constraint constraint : constraints) {
                if (bFirst) {
                    bFirst = false;
                } else {
                    sbListOfConstraints.append(",");
                }
                sbListOfConstraints.append(constraint.getId());
            }

            sbListOfConstraints.append(")");

            db.beginTransaction();

            // The stored child rows of these constraints are removed first, so the children
            // inserted below replace them instead of being added to them.
            db.delete(
                    "ConstraintField",
                    "ConstraintID IN " + sbListOfConstraints.toString(),
                    null);

            db.delete(
                    "ConstraintNationality",
                    "ConstraintID IN " + sbListOfConstraints.toString(),
                    null);

            db.delete(
                    "ConstraintTag",
                    "ConstraintID IN " + sbListOfConstraints.toString(),
                    null);

            for (Constraint constraint : constraints) {
                constraintId = constraint.getId();

                insertConstraintStatement.clearBindings();
                //bind the constraint values
                insertConstraintStatement.bindLong(1, constraint.getId());
                insertConstraintStatement.bindString(2, constraint.getName());
                insertConstraintStatement.bindLong(3, constraint.getDestinationCountryID());
                insertConstraintStatement.bindString(4, constraint.getDefaultMessage());
                insertConstraintStatement.bindLong(5, constraint.getPriority());
                insertConstraintStatement.bindLong(6, constraint.getOrdinal());
                // Booleans are stored as 1 or 0, and createConstraint turns the value back with ==
                // 1.
                insertConstraintStatement.bindLong(7, constraint.getOverrideAcceptedDocuments() ? 1 : 0);
                // The enum is stored by its ordinal, so reordering CodeOperator's constants would
                // change what the stored numbers mean; createConstraint maps them back with
                // CodeOperator.valueOf(int).
                insertConstraintStatement.bindLong(8, constraint.getNationalityOperator().ordinal());
                insertConstraintStatement.bindLong(9, constraint.getEnabled() ? 1 : 0);
                //execute the statement
                insertConstraintStatement.execute();

                for (ConstraintField constraintField : constraint.getConstraintFields()) {
                    constraintFieldId = constraintField.getFieldId();

                    insertConstraintFieldStatement.clearBindings();

                    //bind the constraint field values
                    insertConstraintFieldStatement.bindLong(1, constraintField.getFieldId());
                    // The child row is linked through constraintId, the id of the constraint
                    // inserted just above.
                    insertConstraintFieldStatement.bindLong(2, constraintId);
                    // FieldOperator is also stored by ordinal and is read back with
                    // FieldOperator.valueOf(int).
                    insertConstraintFieldStatement.bindLong(3, constraintField.getFieldOperator().ordinal());
                    insertConstraintFieldStatement.bindLong(4, constraintField.getFieldValueId());

                    //execute the statement
                    insertConstraintFieldStatement.execute();
                }
                // The reset after the loop keeps a later failure in this constraint from logging a
                // field id that was already written.
                constraintFieldId = 0;

                for (ConstraintNationality constraintNationality : constraint.getConstraintNationalities()) {
                    constraintNationalitiesIcao = constraintNationality.getNationalityIcao();

                    insertConstraintNationalityStatement.clearBindings();

                    //bind the constraint nationality values
                    insertConstraintNationalityStatement.bindLong(1, constraintId);
                    insertConstraintNationalityStatement.bindString(2, constraintNationality.getNationalityIcao());
                    insertConstraintNationalityStatement.bindLong(3, constraintNationality.getCountryGroup());


                    //execute the statement
                    insertConstraintNationalityStatement.execute();
                }
                // The ICAO code is cleared for the same reason, before the tag stage begins.
                constraintNationalitiesIcao = "";

                // Tags are held as plain int ids, and each is written as a pair of constraint id
                // and tag id.
                for (int tagId : constraint.getConstraintTags()) {
                    constraintTagId = tagId;

                    insertConstraintTagStatement.clearBindings();

                    //bind the constraint tag values
                    insertConstraintTagStatement.bindLong(1, constraintId);
                    insertConstraintTagStatement.bindLong(2, tagId);

                    //execute the statement
                    insertConstraintTagStatement.execute();
                }
                constraintTagId = 0;
                // One information entry is logged for each constraint that has been written with
                // its children.
                Logger.logInformation(context, "Insert " + constraint.getName(), EventType.DeviceInformation);
            }
            constraintId = 0;

            // This is reached only if every delete and insert succeeded; otherwise endTransaction
            // in finally rolls them all back together.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.logError(
                    context,
                    String.format(Locale.ENGLISH, "Error in insert(constraints)\nConstraintId:%d\nConstraintFieldId:%d\nConstraintNationalitiesId:%s\nConstraintTagId:%d", constraintId, constraintFieldId, constraintNationalitiesIcao, constraintTagId),
                    ex);
            return false;
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }

            // Each statement is closed in its own try, so a failure closing one still lets the
            // others close.
            if (insertConstraintStatement != null) {
                try {
                    insertConstraintStatement.close();
                } catch (Exception ex) {
                    Logger.logError(
                            context,
                            String.format(Locale.ENGLISH, "Error closing 'insertConstraintStatement' in insert(constraints)\nConstraintId:%d\nConstraintFieldId:%d\nConstraintNationalitiesId:%s\nConstraintTagId:%d", constraintId, constraintFieldId, constraintNationalitiesIcao, constraintTagId),
                            ex);
                }
            }

            if (insertConstraintFieldStatement != null) {
                try {
                    insertConstraintFieldStatement.close();
                } catch (Exception ex) {
                    Logger.logError(
                            context,
                            String.format(Locale.ENGLISH, "Error closing 'insertConstraintFieldStatement' in insert(constraints)\nConstraintId:%d\nConstraintFieldId:%d\nConstraintNationalitiesId:%s\nConstraintTagId:%d", constraintId, constraintFieldId, constraintNationalitiesIcao, constraintTagId),
                            ex);
                }
            }

            if (insertConstraintNationalityStatement != null) {
                try {
                    insertConstraintNationalityStatement.close();
                } catch (Exception ex) {
                    Logger.logError(
                            context,
                            String.format(Locale.ENGLISH, "Error closing 'insertConstraintNationalityStatement' in insert(constraints)\nConstraintId:%d\nConstraintFieldId:%d\nConstraintNationalitiesId:%s\nConstraintTagId:%d", constraintId, constraintFieldId, constraintNationalitiesIcao, constraintTagId),
                            ex);
                }
            }

            if (insertConstraintTagStatement != null) {
                try {
                    insertConstraintTagStatement.close();
                } catch (Exception ex) {
                    Logger.logError(
                            context,
                            String.format(Locale.ENGLISH, "Error closing 'insertConstraintTagStatement' in insert(constraints)\nConstraintId:%d\nConstraintFieldId:%d\nConstraintNationalitiesId:%s\nConstraintTagId:%d", constraintId, constraintFieldId, constraintNationalitiesIcao, constraintTagId),
                            ex);
                }
            }
            dbSemaphore.release();
        }
        return true;
    }

    /**
     * This method deletes the constraints with the given ids together with their fields,
     * nationalities and tags
     */
    public static boolean delete(Context context, SQLiteDatabase db, Semaphore dbSemaphore, List<Integer> constraintIds) {
        StringBuilder sbListOfConstraintIds = new StringBuilder();

        try {
            dbSemaphore.acquireUninterruptibly();

            // Null or empty input is treated as nothing to do and reports success; the semaphore
            // acquired above is still released in finally.
            if (constraintIds == null) {
                return true;
            }

            if (constraintIds.size() == 0) {
                return true;
            }

            boolean bFirst = true;
            // For example, ids [2, 9] give "(2,9)", so each delete below matches "ConstraintID IN
            // (2,9)".
            sbListOfConstraintIds.append("(");
            for (int constraintId : constraintIds) {
                if (bFirst) {
                    bFirst = false;
                } else {
                    sbListOfConstraintIds.append(",");
                }
                sbListOfConstraintIds.append(constraintId);
            }

            sbListOfConstraintIds.append(")");

            db.beginTransaction();

            // The three child tables are cleared before Constraints, and all four deletes commit
            // or roll back together.
            db.delete(
                    "ConstraintField",
                    "ConstraintID IN " + sbListOfConstraintIds.toString(),
                    null);

            db.delete(
                    "ConstraintNationality",
                    "ConstraintID IN " + sbListOfConstraintIds.toString(),
                    null);

            db.delete(
                    "ConstraintTag",
                    "ConstraintID IN " + sbListOfConstraintIds.toString(),
                    null);

            db.delete(
                    "Constraints",
                    "ConstraintID IN " + sbListOfConstraintIds.toString(),
                    null);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.logError(
                    context,
                    String.format(Locale.ENGLISH, "Error in delete(constraintIds)"),
                    ex);
            return false;
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            dbSemaphore.release();
        }
        return true;
    }

    /**
     * This method deletes the given constraints together with their fields, nationalities and tags
     */
    public static boolean deleteByConstraints(Context context, SQLiteDatabase db, Semaphore dbSemaphore, List<Constraint> constraints) {
        // This works like delete but takes each id from the Constraint objects' getId.
        StringBuilder sbListOfConstraints = new StringBuilder();

        try {
            dbSemaphore.acquireUninterruptibly();

            if (constraints == null) {
                return true;
            }

            if (constraints.size() == 0) {
                return true;
            }

            boolean bFirst = true;
            sbListOfConstraints.append("(");
            for (Constraint constraint : constraints) {
                if (bFirst) {
                    bFirst = false;
                } else {
                    sbListOfConstraints.append(",");
                }
                // Only the id of each constraint is used; its child lists are ignored, and the
                // child rows are found by ConstraintID instead.
                sbListOfConstraints.append(constraint.getId());
            }

            sbListOfConstraints.append(")");

            db.beginTransaction();

            db.delete(
                    "ConstraintField",
                    "ConstraintID IN " + sbListOfConstraints.toString(),
                    null);

            db.delete(
                    "ConstraintNationality",
                    "ConstraintID IN " + sbListOfConstraints.toString(),
                    null);

            db.delete(
                    "ConstraintTag",
                    "ConstraintID IN " + sbListOfConstraints.toString(),
                    null);

            db.delete(
                    "Constraints",
                    "ConstraintID IN " + sbListOfConstraints.toString(),
                    null);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.logError(
                    context,
                    String.format(Locale.ENGLISH, "Error in deleteByConstraints(constraints)"),
                    ex);
            return false;
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            dbSemaphore.release();
        }
        return true;
    }


    /**
     * Delete all constraints
     */
    public static boolean deleteAll(Context context, SQLiteDatabase db, Semaphore dbSemaphore) {
        try {
            dbSemaphore.acquireUninterruptibly();

            db.beginTransaction();

            // A null WHERE clause removes every row of the table; the four clears commit together
            // or not at all.
            db.delete(
                    "ConstraintField",
                    null,
                    null);

            db.delete(
                    "ConstraintNationality",
                    null,
                    null);

            db.delete(
                    "ConstraintTag",
                    null,
                    null);

            db.delete(
                    "Constraints",
                    null,
                    null);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.logError(
                    context,
                    String.format(Locale.ENGLISH, "Error in deleteAll()"),
                    ex);
            return false;
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            dbSemaphore.release();
        }
        return true;
    }

    /**
     * Maps columns 1 to 8 of a type-1 row; column 0, the row type, is not read here, and the child
     * lists are filled later by the loop.
     */
    private static Constraint createConstraint(Cursor cur) {
        Constraint constraint = new Constraint();

        //1 constraint id
        constraint.setId(cur.getInt(1));
        //2 constraint name
        constraint.setName(cur.getString(2));
        //3 constraint destinationCountryID
        constraint.setDestinationCountryID(cur.getInt(3));
        //4 constraint defaultMessage
        constraint.setDefaultMessage(cur.getString(4));
        //5 constraint priority
        constraint.setPriority(cur.getInt(5));
        //6 constraint ordinal
        constraint.setOrdinal(cur.getInt(6));
        //7 constraint overrideAcceptedDocuments
        constraint.setOverrideAcceptedDocuments(cur.getInt(7) == 1);
        //8 constraint nationalityOperator
        constraint.setNationalityOperator(CodeOperator.valueOf(cur.getInt(8)));

        return constraint;
    }

    /**
     * Only columns 9 to 11 are read; the loop adds the result to the constraint built from the
     * preceding type-1 row.
     */
    private static ConstraintField createConstraintField(Cursor cur) {
        ConstraintField constraintField = new ConstraintField();

        //9 field id,
        constraintField.setFieldId(cur.getInt(9));
        //10 field operator,
        constraintField.setFieldOperator(FieldOperator.valueOf(cur.getInt(10)));
        //11 field value ID,
        constraintField.setFieldValueId(cur.getInt(11));

        return constraintField;
    }

    /**
     * Reads columns 12 and 13 of a type-3 row; the result is attached to the current constraint by
     * the loop.
     */
    private static ConstraintNationality createConstraintNationality(Cursor cur) {
        ConstraintNationality constraintNationality = new ConstraintNationality();

        //12 constraint nationality icao,
        constraintNationality.setNationalityIcao(cur.getString(12));
        //13 constraint nationality country group,
        constraintNationality.setCountryGroup(((byte) cur.getInt(13)));

        return constraintNationality;
    }

    /**
     * Tags come back as bare int ids from column 14 rather than as objects, matching the int list
     * that insert writes.
     */
    private static int createConstraintTag(Cursor cur) {
        //14 constraint tag ID,
        return cur.getInt(14);
    }


}
