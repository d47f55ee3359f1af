/*
 * Maps ticket requirement levels to the codes 0 to 3 and back.
 */
package com.syrivex.traveldoc.objects.enums;

public enum TicketRequired {
    None,
    NotRequired,
    MaybeRequired,
    Required;

    public static int getInt(TicketRequired value) {
        // Ordinal-based, so the switch in valueOf must match the declaration order.
        return value.ordinal();
    }

    public static TicketRequired valueOf(int value){
        TicketRequired result;
        switch (value){
            case 0:
                result = TicketRequired.None;
                break;
            case 1:
                result = TicketRequired.NotRequired;
                break;
            case 2:
                result = TicketRequired.MaybeRequired;
                break;
            case 3:
                result = TicketRequired.Required;
                break;
            // Codes outside 0–3, such as 4 or -1, give None, the same result as 0.
            default:
                result = TicketRequired.None;
                break;
        }
        return result;
    }
}
