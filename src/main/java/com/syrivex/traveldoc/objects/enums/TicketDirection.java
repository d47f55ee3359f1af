/*
 * Maps ticket direction requirements to the codes 0 to 2 and back.
 */
package com.syrivex.traveldoc.objects.enums;

public enum TicketDirection {
    None,
    OnwardOnly,
    OnwardOrReturn;

    public static int getInt(TicketDirection value) {
        // Ordinal-based, so the code depends on declaration order.
        return value.ordinal();
    }

    public static TicketDirection valueOf(int value) {
        TicketDirection result;
        switch (value) {
            case 0:
                result = None;
                break;
            case 1:
                result = OnwardOnly;
                break;
            case 2:
                result = OnwardOrReturn;
                break;
            // Codes outside 0–2 give None, the same result as 0.
            default:
                result = None;
                break;
        }
        return result;
    }
}
