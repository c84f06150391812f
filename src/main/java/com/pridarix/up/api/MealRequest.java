/*
 * Groups the meal API calls; GetMealsFromServer gets the signed-in user's meals as JSON and hands
 * the item array to the listener.
 */
package com.pridarix.up.api;

import android.content.Context;

import com.pridarix.up.datamodel.Meal;
import com.pridarix.up.datamodel.Response;
import com.pridarix.up.jbasynctask.ArmstrongRequest;
import com.pridarix.up.jbasynctask.ArmstrongTask;
import com.pridarix.up.utils.NudgeUrl;

/**
 * Requests about the meals the user logged.
 */
public class MealRequest {

    /** Fetches the user's meals. */
    public static class GetMealsFromServer extends ArmstrongRequest<Meal[]> {

        public GetMealsFromServer(Context context, ArmstrongTask.OnTaskResultListener<Meal[]> listener) {
            // The 0 is the retry count, so a failed fetch is not tried again.
            super(context, 0, listener);
        }

        @Override
        protected boolean buildRequest() {
            // If the base class cannot build the request, nothing is sent.
            if (!super.buildRequest()) {
                return false;
            }
            this.requestUrl = NudgeUrl.getApiHome() + "/users/@me/meals";
            this.request.setUrl(this.requestUrl);
            this.request.addDefaultHeaders();
            this.request.setMethod("GET");
            this.request.expectJsonResponse();
            return true;
        }

        @Override
        protected boolean parseResponse(String body) {
            Response<Meal.Meals> response = Response.getBuilder(Meal.Meals.class).createFromJson(body);
            // A body that cannot be parsed, or has no data or no items, gives false, and no result
            // is set.
            if (response != null && response.data != null && response.data.items != null) {
                setResult(response.data.items);
                return true;
            }
            return false;
        }
    }
}
