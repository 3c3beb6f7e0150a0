// Stand-in for Firebase JobDispatcher's JobCallback: the library is not served here. What a finished
// job's result is handed to.
package com.firebase.jobdispatcher;

interface JobCallback {
    void jobFinished(int result);
}
