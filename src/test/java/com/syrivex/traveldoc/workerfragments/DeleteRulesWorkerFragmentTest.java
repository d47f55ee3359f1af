package com.syrivex.traveldoc.workerfragments;

import android.support.v4.app.FragmentActivity;

import com.syrivex.traveldoc.TestDevice;
import com.syrivex.traveldoc.objects.models.rules.DataRuleSummary;
import com.syrivex.traveldoc.workerfragments.DeleteRulesWorkerFragment.DeleteRulesWorkerFragmentResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** The worker that deletes a destination's stored rules, reporting to the screen that hosts it. */
@RunWith(RobolectricTestRunner.class)
public class DeleteRulesWorkerFragmentTest {

    @Test
    public void aDeleteThatStopsHalfwayIsReportedAsAnError() throws Exception {
        TestDevice.fresh();
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        DeleteRulesWorkerFragment worker = new DeleteRulesWorkerFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(worker, "delete").commitNow();
        // The user leaves the screen as the delete starts: its state is saved, so the worker's
        // progress dialog throws before any row is deleted.
        controller.pause().stop();
        DataRuleSummary destination = new DataRuleSummary();
        destination.setDestinationCountryID(1);

        worker.runAsync(controller.get().getApplicationContext(), destination);
        TestDevice.idleUntil("the result", () -> controller.get().result != null);
        assertEquals(DeleteRulesWorkerFragmentResult.Error, controller.get().result);
    }

    /** A screen that hosts the worker and keeps the result it reports. */
    public static class Host extends FragmentActivity implements DeleteRulesWorkerFragment.IDeleteRulesAsyncTaskCallback {
        volatile DeleteRulesWorkerFragmentResult result;

        @Override
        public void onPreExecuteDeleteRules() {
        }

        @Override
        public void onProgressUpdateDeleteRules(String... strings) {
        }

        @Override
        public void onPostExecuteDeleteRules(DeleteRulesWorkerFragmentResult result) {
            this.result = result;
        }

        @Override
        public void onCancelledDeleteRules() {
        }
    }
}
