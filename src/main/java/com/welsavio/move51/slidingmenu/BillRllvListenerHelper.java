/*
 * Builds refresh-and-load listeners for three bill lists held by FragmentMyBill, each of which
 * sends a bill-list request through AsyncRequest and passes the result back into the fragment. The
 * three factories differ in two ways: the first BillListParam value (0, 5 or 10) and the pair of
 * fragment methods that receive the data. Within each factory, onLoad sends 1 and the fragment's
 * current minimum for that list, while onRefresh sends 0 and 0. Every callback moves onto the UI
 * thread of the fragment's activity before it touches the fragment or shows a Toast. On failure
 * the fragment receives null, error code 100 replaces the activity with ActivityVerify, and error
 * code 105 clears the shared UrlTokenManager.accessTokenModel.
 */
package com.welsavio.move51.slidingmenu;

import android.content.Intent;
import android.widget.Toast;

import com.welsavio.move51.ActivityVerify;
import com.welsavio.move51.bills.BillListParam;
import com.welsavio.move51.bills.BillListResponse;
import com.welsavio.move51.commons.AsyncRequest;
import com.welsavio.move51.commons.RequestListener;
import com.welsavio.move51.commons.UrlTokenManager;
import com.welsavio.move51.exceptions.DefaultException;
import com.welsavio.move51.refreshandload.IRefreshAndLoadListener;

/**
 * 
 * 为 FragmentMyBill 的各账单列表创建刷新/加载监听器
 * 
 */
public class BillRllvListenerHelper {
    /**
     * Returns a new listener on each call for the list whose requests carry 0 as the first
     * BillListParam value. The listener keeps the given fragment for as long as the listener
     * lives, and it reads the fragment's activity again on every callback.
     */
    public static IRefreshAndLoadListener getNewBillRfall(
            final FragmentMyBill fragmentMyBill) {
        return new IRefreshAndLoadListener() {
            // Asks for more rows of this list. The request is built from the fragment's
            // getNewBillListMin() at the moment of the call, so a value that changes between two
            // loads changes the second request.
            @Override
            public void onLoad() {
                // When the activity has no general request, this returns at once. No request is
                // sent and neither newBillListLoadData nor a Toast is called, so the fragment
                // hears nothing back from this load.
                if (fragmentMyBill.getActivitySlidingMenuBase()
                        .getGeneralRequest() != null) {
                    // A fresh AsyncRequest is made for every load, so two quick loads produce two
                    // independent requests whose answers can arrive in either order.
                    AsyncRequest asyncRequest = new AsyncRequest();
                    // Third argument example: if getNewBillListMin() returns 37, the request is
                    // built as (0, 1, 37). Refresh below always uses (0, 0, 0).
                    BillListParam billListParam = new BillListParam(0, 1,
                            fragmentMyBill.getNewBillListMin());
                    // The request answers through exactly one of these three callbacks. Each
                    // callback posts its work to the UI thread because it updates the fragment and
                    // shows Toasts.
                    RequestListener<BillListResponse> requestListener = new RequestListener<BillListResponse>() {
                        @Override
                        public void onComplete(final BillListResponse bean) {
                            // runOnUiThread posts the Runnable to the activity's main thread, or
                            // runs it at once if the caller is already on that thread. Android
                            // views must only be changed from that thread.
                            fragmentMyBill.getActivitySlidingMenuBase()
                                    .runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Passes the returned list straight to the fragment,
                                            // which appends or shows it as a load result. The bean
                                            // itself is dereferenced here with no null check.
                                            fragmentMyBill
                                                    .newBillListLoadData(bean
                                                            .getBillList());
                                        }

                                    });
                        }

                        // Handles an error that carries a code and a message. The fragment is
                        // always told first, then the user sees the message, and only then does
                        // the code decide any extra step.
                        @Override
                        public void onDefaultException(
                                final DefaultException defaultException) {
                            fragmentMyBill.getActivitySlidingMenuBase()
                                    .runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Passing null tells the fragment that this load ended
                                            // without data, so newBillListLoadData has to accept
                                            // null as well as a list.
                                            fragmentMyBill.newBillListLoadData(null);
                                            // The Toast uses the activity as its context and shows
                                            // the server-side message for a long duration.
                                            Toast.makeText(
                                                    fragmentMyBill
                                                            .getActivitySlidingMenuBase(),
                                                    defaultException
                                                            .getErrorMessage(),
                                                    Toast.LENGTH_LONG).show();

                                            // Code 100 sends the user to ActivityVerify. Any code
                                            // other than 100 and 105 stops after the Toast.
                                            if (defaultException.getErrorCode() == 100) {
                                                Intent intent = new Intent(
                                                        fragmentMyBill
                                                                .getActivitySlidingMenuBase(),
                                                        ActivityVerify.class);
                                                // The new activity is started before this one is
                                                // finished, so ActivityVerify is already on its way
                                                // when the current screen closes.
                                                fragmentMyBill
                                                        .getActivitySlidingMenuBase()
                                                        .startActivity(intent);
                                                // Finishing removes the sliding-menu activity from
                                                // the back stack, so pressing back on ActivityVerify
                                                // does not return to this list.
                                                fragmentMyBill
                                                        .getActivitySlidingMenuBase()
                                                        .finish();
                                            } else if (defaultException
                                                    .getErrorCode() == 105) {
                                                // Code 105 clears the shared static token model.
                                                // This change is visible to every other user of
                                                // UrlTokenManager, not only to this list.
                                                UrlTokenManager.accessTokenModel = null;
                                            }

                                        }

                                    });
                        }

                        // Handles a failure that came as a Throwable instead of a coded error. It
                        // resets the list with null and shows the throwable's message, but it
                        // makes no navigation or token change.
                        @Override
                        public void onFault(final Throwable fault) {
                            fragmentMyBill.getActivitySlidingMenuBase()
                                    .runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // As in onDefaultException, null signals an
                                            // unsuccessful load to the fragment.
                                            fragmentMyBill.newBillListLoadData(null);
                                            Toast.makeText(
                                                    fragmentMyBill
                                                            .getActivitySlidingMenuBase(),
                                                    fault.getMessage(),
                                                    Toast.LENGTH_LONG).show();

                                        }

                                    });
                        }
                    };

                    // The request is sent only after the listener is fully built. Results arrive
                    // later through the listener, not as a return value.
                    asyncRequest.getBillList(billListParam, requestListener);
                }

            }

            // Reloads this list from the start instead of extending it, and passes the answer to
            // newBillListRefreshData in place of the load method.
            @Override
            public void onRefresh() {
                if (fragmentMyBill.getActivitySlidingMenuBase()
                        .getGeneralRequest() != null) {
                    AsyncRequest asyncRequest = new AsyncRequest();
                    // Refresh ignores the fragment's minimum and sends zeros in the last two
                    // slots, so every refresh of this list asks for the same thing.
                    BillListParam billListParam = new BillListParam(0, 0, 0);
                    RequestListener<BillListResponse> requestListener = new RequestListener<BillListResponse>() {
                        @Override
                        public void onComplete(final BillListResponse bean) {
                            fragmentMyBill.getActivitySlidingMenuBase()
                                    .runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Hands the refreshed rows to the refresh-specific
                                            // fragment method, which is separate from the load
                                            // path above.
                                            fragmentMyBill
                                                    .newBillListRefreshData(bean
                                                            .getBillList());
                                        }

                                    });
                        }

                        @Override
                        public void onDefaultException(
                                final DefaultException defaultException) {
                            fragmentMyBill.getActivitySlidingMenuBase()
                                    .runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // On a coded error, the refresh is ended with null
                                            // before the Toast and code checks run.
                                            fragmentMyBill.newBillListRefreshData(null);
                                            Toast.makeText(
                                                    fragmentMyBill
                                                            .getActivitySlidingMenuBase(),
                                                    defaultException
                                                            .getErrorMessage(),
                                                    Toast.LENGTH_LONG).show();

                                            // The code handling matches onLoad: 100 switches to
                                            // ActivityVerify and closes this activity, and 105
                                            // clears the shared token model.
                                            if (defaultException.getErrorCode() == 100) {
                                                Intent intent = new Intent(
                                                        fragmentMyBill
                                                                .getActivitySlidingMenuBase(),
                                                        ActivityVerify.class);
                                                fragmentMyBill
                                                        .getActivitySlidingMenuBase()
                                                        .startActivity(intent);
                                                fragmentMyBill
                                                        .getActivitySlidingMenuBase()
                                                        .finish();
                                            } else if (defaultException
                                                    .getErrorCode() == 105) {
                                                UrlTokenManager.accessTokenModel = null;
                                            }

                                        }

                                    });
                        }

                        @Override
                        public void onFault(final Throwable fault) {
                            fragmentMyBill.getActivitySlidingMenuBase()
                                    .runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A Throwable failure during refresh still reaches the
                                            // fragment, as null through the refresh method.
                                            fragmentMyBill
                                                    .newBillListRefreshData(null);
                                            Toast.makeText(
                                                    fragmentMyBill
                                                            .getActivitySlidingMenuBase(),
                                                    fault.getMessage(),
                                                    Toast.LENGTH_LONG).show();

                                        }

                                    });
                        }
                    };

                    // Sends the refresh request. Because a new AsyncRequest is used, a refresh
                    // does not cancel a load that is still pending.
                    asyncRequest.getBillList(billListParam, requestListener);
                }

            }

        };
    }

    /**
     * Same shape as getNewBillRfall, but for the list requested with 5 as the first BillListParam
     * value, and it reports through the verifyBillList fragment methods.
     */
    public static IRefreshAndLoadListener getVerifyBillRfall(
            final FragmentMyBill fragmentMyBill) {
        return new IRefreshAndLoadListener() {
            @Override
            public void onLoad() {
                if (fragmentMyBill.getActivitySlidingMenuBase()
                        .getGeneralRequest() != null) {
                    AsyncRequest asyncRequest = new AsyncRequest();
                    // Example: if getVerifyBillListMin() returns 12, the request is built as (5,
                    // 1, 12). The guard above still has to pass before this runs.
                    BillListParam billListParam = new BillListParam(5, 1,
                            fragmentMyBill.getVerifyBillListMin());
                    RequestListener<BillListResponse> requestListener = new RequestListener<BillListResponse>() {
                        @Override
                        public void onComplete(final BillListResponse bean) {
                            fragmentMyBill.getActivitySlidingMenuBase()
                                    .runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Successful load rows for this list go only to
                                            // verifyBillListLoadData, leaving the other two lists
                                            // unchanged.
                                            fragmentMyBill
                                                    .verifyBillListLoadData(bean
                                                            .getBillList());
                                        }

                                    });
                        }

                        @Override
                        public void onDefaultException(
                                final DefaultException defaultException) {
                            fragmentMyBill.getActivitySlidingMenuBase()
                                    .runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The failed load is closed with null so the fragment
                                            // can end its loading state for this list.
                                            fragmentMyBill
                                                    .verifyBillListLoadData(null);
                                            Toast.makeText(
                                                    fragmentMyBill
                                                            .getActivitySlidingMenuBase(),
                                                    defaultException
                                                            .getErrorMessage(),
                                                    Toast.LENGTH_LONG).show();

                                            // Even while this list is shown, code 100 replaces the
                                            // whole activity, not just this list.
                                            if (defaultException.getErrorCode() == 100) {
                                                Intent intent = new Intent(
                                                        fragmentMyBill
                                                                .getActivitySlidingMenuBase(),
                                                        ActivityVerify.class);
                                                fragmentMyBill
                                                        .getActivitySlidingMenuBase()
                                                        .startActivity(intent);
                                                fragmentMyBill
                                                        .getActivitySlidingMenuBase()
                                                        .finish();
                                            } else if (defaultException
                                                    .getErrorCode() == 105) {
                                                // Clearing the token model here has the same global
                                                // effect as in the other lists.
                                                UrlTokenManager.accessTokenModel = null;
                                            }

                                        }

                                    });
                        }

                        @Override
                        public void onFault(final Throwable fault) {
                            fragmentMyBill.getActivitySlidingMenuBase()
                                    .runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A Throwable failure is reported with null and a
                                            // Toast, with no code check, because a Throwable
                                            // carries no error code here.
                                            fragmentMyBill
                                                    .verifyBillListLoadData(null);
                                            Toast.makeText(
                                                    fragmentMyBill
                                                            .getActivitySlidingMenuBase(),
                                                    fault.getMessage(),
                                                    Toast.LENGTH_LONG).show();

                                        }

                                    });
                        }
                    };

                    // Starts the load for this list. The answer is delivered later on the UI
                    // thread by the listener above.
                    asyncRequest.getBillList(billListParam, requestListener);
                }

            }

            // Refreshes this list, using the same listener pattern as onLoad but routing to
            // verifyBillListRefreshData.
            @Override
            public void onRefresh() {
                if (fragmentMyBill.getActivitySlidingMenuBase()
                        .getGeneralRequest() != null) {
                    AsyncRequest asyncRequest = new AsyncRequest();
                    // Only the first value, 5, ties this refresh to this list. The remaining zeros
                    // are the same as in the other two refreshes.
                    BillListParam billListParam = new BillListParam(5, 0, 0);
                    RequestListener<BillListResponse> requestListener = new RequestListener<BillListResponse>() {
                        @Override
                        public void onComplete(final BillListResponse bean) {
                            fragmentMyBill.getActivitySlidingMenuBase()
                                    .runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Refreshed rows replace the data handled by
                                            // verifyBillListRefreshData. A null bean would throw
                                            // here before the fragment is reached.
                                            fragmentMyBill
                                                    .verifyBillListRefreshData(bean
                                                            .getBillList());
                                        }

                                    });
                        }

                        @Override
                        public void onDefaultException(
                                final DefaultException defaultException) {
                            fragmentMyBill.getActivitySlidingMenuBase()
                                    .runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A coded error ends this refresh with null before the
                                            // user sees the message.
                                            fragmentMyBill
                                                    .verifyBillListRefreshData(null);
                                            Toast.makeText(
                                                    fragmentMyBill
                                                            .getActivitySlidingMenuBase(),
                                                    defaultException
                                                            .getErrorMessage(),
                                                    Toast.LENGTH_LONG).show();

                                            // Error code 100 triggers the same activity switch no
                                            // matter which list or operation raised it.
                                            if (defaultException.getErrorCode() == 100) {
                                                Intent intent = new Intent(
                                                        fragmentMyBill
                                                                .getActivitySlidingMenuBase(),
                                                        ActivityVerify.class);
                                                fragmentMyBill
                                                        .getActivitySlidingMenuBase()
                                                        .startActivity(intent);
                                                fragmentMyBill
                                                        .getActivitySlidingMenuBase()
                                                        .finish();
                                            } else if (defaultException
                                                    .getErrorCode() == 105) {
                                                UrlTokenManager.accessTokenModel = null;
                                            }

                                        }

                                    });
                        }

                        @Override
                        public void onFault(final Throwable fault) {
                            fragmentMyBill.getActivitySlidingMenuBase()
                                    .runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Throwable failures also finish the refresh through
                                            // the fragment with null.
                                            fragmentMyBill
                                                    .verifyBillListRefreshData(null);
                                            Toast.makeText(
                                                    fragmentMyBill
                                                            .getActivitySlidingMenuBase(),
                                                    fault.getMessage(),
                                                    Toast.LENGTH_LONG).show();

                                        }

                                    });
                        }
                    };

                    // Sends the refresh. If the activity's general request was null, this line is
                    // never reached.
                    asyncRequest.getBillList(billListParam, requestListener);
                }

            }

        };
    }

    /**
     * Third factory, for the list requested with 10 as the first BillListParam value. Results and
     * failures go through the completBillList fragment methods.
     */
    public static IRefreshAndLoadListener getCompletBillRfall(
            final FragmentMyBill fragmentMyBill) {
        return new IRefreshAndLoadListener() {
            @Override
            public void onLoad() {
                if (fragmentMyBill.getActivitySlidingMenuBase()
                        .getGeneralRequest() != null) {
                    AsyncRequest asyncRequest = new AsyncRequest();
                    // Example: if getCompletBillListMin() returns 40, the request is built as (10,
                    // 1, 40). A later refresh of the same list uses (10, 0, 0).
                    BillListParam billListParam = new BillListParam(10, 1,
                            fragmentMyBill.getCompletBillListMin());
                    RequestListener<BillListResponse> requestListener = new RequestListener<BillListResponse>() {
                        @Override
                        public void onComplete(final BillListResponse bean) {
                            fragmentMyBill.getActivitySlidingMenuBase()
                                    .runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Successful rows are appended through
                                            // completBillListLoadData on the UI thread.
                                            fragmentMyBill
                                                    .completBillListLoadData(bean
                                                            .getBillList());
                                        }

                                    });
                        }

                        @Override
                        public void onDefaultException(
                                final DefaultException defaultException) {
                            fragmentMyBill.getActivitySlidingMenuBase()
                                    .runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A coded error still reaches the fragment first, as
                                            // null for this list's load.
                                            fragmentMyBill
                                                    .completBillListLoadData(null);
                                            Toast.makeText(
                                                    fragmentMyBill
                                                            .getActivitySlidingMenuBase(),
                                                    defaultException
                                                            .getErrorMessage(),
                                                    Toast.LENGTH_LONG).show();

                                            // Like the other lists, only codes 100 and 105 cause
                                            // anything beyond the Toast.
                                            if (defaultException.getErrorCode() == 100) {
                                                Intent intent = new Intent(
                                                        fragmentMyBill
                                                                .getActivitySlidingMenuBase(),
                                                        ActivityVerify.class);
                                                fragmentMyBill
                                                        .getActivitySlidingMenuBase()
                                                        .startActivity(intent);
                                                fragmentMyBill
                                                        .getActivitySlidingMenuBase()
                                                        .finish();
                                            } else if (defaultException
                                                    .getErrorCode() == 105) {
                                                // Resets the shared static token model when the
                                                // error code is 105.
                                                UrlTokenManager.accessTokenModel = null;
                                            }

                                        }

                                    });
                        }

                        @Override
                        public void onFault(final Throwable fault) {
                            fragmentMyBill.getActivitySlidingMenuBase()
                                    .runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A network or other Throwable failure reaches the
                                            // fragment as a null load result.
                                            fragmentMyBill
                                                    .completBillListLoadData(null);
                                            Toast.makeText(
                                                    fragmentMyBill
                                                            .getActivitySlidingMenuBase(),
                                                    fault.getMessage(),
                                                    Toast.LENGTH_LONG).show();

                                        }

                                    });
                        }
                    };

                    // Sends this list's load request through a freshly made AsyncRequest.
                    asyncRequest.getBillList(billListParam, requestListener);
                }

            }

            // Refreshes this list and reports through completBillListRefreshData.
            @Override
            public void onRefresh() {
                if (fragmentMyBill.getActivitySlidingMenuBase()
                        .getGeneralRequest() != null) {
                    AsyncRequest asyncRequest = new AsyncRequest();
                    // A refresh of this list always sends (10, 0, 0), whatever the fragment
                    // currently holds.
                    BillListParam billListParam = new BillListParam(10, 0, 0);
                    RequestListener<BillListResponse> requestListener = new RequestListener<BillListResponse>() {
                        @Override
                        public void onComplete(final BillListResponse bean) {
                            fragmentMyBill.getActivitySlidingMenuBase()
                                    .runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Refreshed rows for this list reach only
                                            // completBillListRefreshData.
                                            fragmentMyBill
                                                    .completBillListRefreshData(bean
                                                            .getBillList());
                                        }

                                    });
                        }

                        @Override
                        public void onDefaultException(
                                final DefaultException defaultException) {
                            fragmentMyBill.getActivitySlidingMenuBase()
                                    .runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A failed refresh still clears the fragment's pending
                                            // state, with null as the data.
                                            fragmentMyBill
                                                    .completBillListRefreshData(null);
                                            Toast.makeText(
                                                    fragmentMyBill
                                                            .getActivitySlidingMenuBase(),
                                                    defaultException
                                                            .getErrorMessage(),
                                                    Toast.LENGTH_LONG).show();

                                            // Code 100 on this refresh opens ActivityVerify and
                                            // closes the current activity, just as in every other
                                            // callback.
                                            if (defaultException.getErrorCode() == 100) {
                                                Intent intent = new Intent(
                                                        fragmentMyBill
                                                                .getActivitySlidingMenuBase(),
                                                        ActivityVerify.class);
                                                fragmentMyBill
                                                        .getActivitySlidingMenuBase()
                                                        .startActivity(intent);
                                                fragmentMyBill
                                                        .getActivitySlidingMenuBase()
                                                        .finish();
                                            } else if (defaultException
                                                    .getErrorCode() == 105) {
                                                // Code 105 clears UrlTokenManager.accessTokenModel.
                                                // The Toast has already been shown by this point.
                                                UrlTokenManager.accessTokenModel = null;
                                            }

                                        }

                                    });
                        }

                        @Override
                        public void onFault(final Throwable fault) {
                            fragmentMyBill.getActivitySlidingMenuBase()
                                    .runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A Throwable failure ends this refresh with null
                                            // before its message is shown.
                                            fragmentMyBill
                                                    .completBillListRefreshData(null);
                                            Toast.makeText(
                                                    fragmentMyBill
                                                            .getActivitySlidingMenuBase(),
                                                    fault.getMessage(),
                                                    Toast.LENGTH_LONG).show();

                                        }

                                    });
                        }
                    };

                    // Sends this list's refresh request. The results come back only through the
                    // listener built just above.
                    asyncRequest.getBillList(billListParam, requestListener);
                }

            }

        };
    }

}
