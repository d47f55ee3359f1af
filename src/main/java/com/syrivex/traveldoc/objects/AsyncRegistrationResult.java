/*
 * Holds one registration outcome: a success flag, a resulting status and an exception.
 */
package com.syrivex.traveldoc.objects;

import com.syrivex.traveldoc.objects.enums.RegistrationStatus;

public class AsyncRegistrationResult {

    public Exception Exception;
    public RegistrationStatus RegistrationStatus;
    public boolean OK;
}
