/*
 * Maps when a period begins (none, on arrival or on departure) to the codes 0 to 2 and back.
 */
package com.syrivex.traveldoc.objects.enums;

public enum PeriodStart {
    None,
    OnArrival,
    OnDeparture;

    public static int getInt(PeriodStart value) {
        // Ordinal-based, so the code depends on declaration order.
        return value.ordinal();
    }

    public static PeriodStart valueOf(int value){
        PeriodStart result;
        switch (value){
            case 0:
                result = PeriodStart.None;
                break;
            case 1:
                result = PeriodStart.OnArrival;
                break;
            case 2:
                result = PeriodStart.OnDeparture;
                break;
            // Any code outside 0–2 gives None, the same result as 0.
            default:
                result = PeriodStart.None;
                break;
        }
        return result;
    }
}
