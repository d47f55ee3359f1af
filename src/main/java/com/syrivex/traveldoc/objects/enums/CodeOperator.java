/*
 * Maps the In, NotIn and Ignore operators to the integer codes 0, 1 and 2 and back.
 */
package com.syrivex.traveldoc.objects.enums;

public enum CodeOperator {
    In,
    NotIn,
    Ignore;

    public static CodeOperator valueOf(int codeOperator) {
        // Codes outside 0–2 fall back to NotIn, not to In.
        CodeOperator result = NotIn;
        switch (codeOperator) {
            case 0:
                result = CodeOperator.In;
                break;
            case 1:
                result = CodeOperator.NotIn;
                break;
            case 2:
                result = CodeOperator.Ignore;
                break;
        }
        return result;
    }

    public static int getInt(CodeOperator codeOperator){
        switch (codeOperator){
            case In:
                return 0;
            case NotIn:
                return 1;
            case Ignore:
                return 2;
        }
        // No constant reaches this line; a null argument throws at the switch instead.
        return 0;
    }
}
