/*
 * Maps rule categories to the codes 0 to 5, in declaration order, and back.
 */
package com.syrivex.traveldoc.objects.enums;

public enum RuleCategory {
    DocumentRequired,
    VisaWaiver,
    PassportValidity,
    AcceptedDocuments,
    Constraint,
    OnwardTravel;

    /**
     * Example: 5 gives OnwardTravel, while 4, 6 and -1 all give Constraint.
     */
    public static RuleCategory valueOf(int ruleCategory) {
        RuleCategory result;
        switch (ruleCategory) {
            case 0:
                result = RuleCategory.DocumentRequired;
                break;
            case 1:
                result = RuleCategory.VisaWaiver;
                break;
            case 2:
                result = RuleCategory.PassportValidity;
                break;
            case 3:
                result = RuleCategory.AcceptedDocuments;
                break;
            case 5:
                result = RuleCategory.OnwardTravel;
                break;
            // There is no case 4; Constraint, code 4, is reached through this default, which also
            // takes every unknown code.
            default:
                result = RuleCategory.Constraint;
                break;
        }
        return result;
    }

    /**
     * Explicit cases keep each code fixed even if the constants are reordered.
     */
    public static int getInt(RuleCategory ruleCategory) {
        switch (ruleCategory) {
            case DocumentRequired:
                return 0;
            case VisaWaiver:
                return 1;
            case PassportValidity:
                return 2;
            case AcceptedDocuments:
                return 3;
            case Constraint:
                return 4;
            case OnwardTravel:
                return 5;
        }
        // No constant reaches this line; a null argument throws at the switch.
        return 0;
    }
}
