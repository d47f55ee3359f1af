/*
 * Maps period units and special stay terms to the codes 0 to 9 and back. Each code is the
 * constant's position in the declaration.
 */
package com.syrivex.traveldoc.objects.enums;

public enum Period {
    None,
    Day,
    Week,
    Month,
    Year,
    ImmigrationDecides,
    IndefiniteLeaveToRemain,
    Forever,
    IssuedOnArrival,
    Hour;

    public static int getInt(Period value) {
        // Ordinal-based, so the switch in valueOf must follow the declaration order exactly.
        return value.ordinal();
    }

    public static Period valueOf(int value){
        Period result;
        switch (value){
            case 0:
                result = Period.None;
                break;
            case 1:
                result = Period.Day;
                break;
            case 2:
                result = Period.Week;
                break;
            case 3:
                result = Period.Month;
                break;
            case 4:
                result = Period.Year;
                break;
            case 5:
                result = Period.ImmigrationDecides;
                break;
            case 6:
                result = Period.IndefiniteLeaveToRemain;
                break;
            case 7:
                result = Period.Forever;
                break;
            case 8:
                result = Period.IssuedOnArrival;
                break;
            // Hour comes last at 9 even though it is the shortest unit; moving it would change the
            // code getInt gives it.
            case 9:
                result = Period.Hour;
                break;
            // Unknown codes give None, the same result as 0, so the two cannot be told apart after
            // decoding.
            default:
                result = Period.None;
                break;
        }
        return result;
    }
}
