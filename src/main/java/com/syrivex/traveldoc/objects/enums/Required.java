/*
 * Maps No, Yes and OnArrival to the codes 0 to 2 and back; Empty is code 3.
 */
package com.syrivex.traveldoc.objects.enums;

public enum Required {
    No,
    Yes,
    OnArrival,
    Empty;

    public static int getInt(Required value) {
        return value.ordinal();
    }

    public static Required valueOf(int value){
        Required result;
        switch (value){
            case 0:
                result = Required.No;
                break;
            case 1:
                result = Required.Yes;
                break;
            case 2:
                result = Required.OnArrival;
                break;
            // Every code outside 0–2 decodes to Empty, so 3, the code getInt gives Empty,
            // round-trips.
            default:
                result = Required.Empty;
                break;
        }
        return result;
    }
}
