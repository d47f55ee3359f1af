/*
 * Maps the thirteen comparison operators to the integer codes 0 to 12, in declaration order, and
 * back. Each method has one switch case per constant.
 */
package com.syrivex.traveldoc.objects.enums;

public enum FieldOperator {
    Equals,
    NotEquals,
    Greater,
    GreaterEquals,
    Less,
    LessEquals,
    Between,
    StartsWith,
    EndsWith,
    Contains,
    In,
    NotIn,
    NotBetween;

    /**
     * Overloads the enum's built-in valueOf(String); an int argument selects this method.
     */
    public static FieldOperator valueOf(int fieldOperator) {
        // Unknown codes such as -1 or 13 fall back to Equals, the same result as code 0.
        FieldOperator result = Equals;
        switch (fieldOperator) {
            case 0:
                result = FieldOperator.Equals;
                break;
            case 1:
                result = FieldOperator.NotEquals;
                break;
            case 2:
                result = FieldOperator.Greater;
                break;
            case 3:
                result = FieldOperator.GreaterEquals;
                break;
            case 4:
                result = FieldOperator.Less;
                break;
            case 5:
                result = FieldOperator.LessEquals;
                break;
            case 6:
                result = FieldOperator.Between;
                break;
            case 7:
                result = FieldOperator.StartsWith;
                break;
            case 8:
                result = FieldOperator.EndsWith;
                break;
            case 9:
                result = FieldOperator.Contains;
                break;
            case 10:
                result = FieldOperator.In;
                break;
            case 11:
                result = FieldOperator.NotIn;
                break;
            case 12:
                // 12 is the highest code, so a new constant needs a case both here and in getInt,
                // or it decodes to Equals.
                result = FieldOperator.NotBetween;
                break;

        }
        return result;
    }

    /**
     * Explicit cases keep each code fixed even if the constants are reordered.
     */
    public static int getInt(FieldOperator fieldOperator) {
        switch (fieldOperator) {
            case Equals:
                return 0;
            case NotEquals:
                return 1;
            case Greater:
                return 2;
            case GreaterEquals:
                return 3;
            case Less:
                return 4;
            case LessEquals:
                return 5;
            case Between:
                return 6;
            case StartsWith:
                return 7;
            case EndsWith:
                return 8;
            case Contains:
                return 9;
            case In:
                return 10;
            case NotIn:
                return 11;
            case NotBetween:
                return 12;
        }
        // No constant reaches this line; a null argument throws at the switch.
        return 0;
    }
}
