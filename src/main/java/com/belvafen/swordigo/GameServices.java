/*
 * Wraps games-service features behind one connection check: achievements, the in-app review flow,
 * and saved-game snapshots. Snapshot work is a chain of asynchronous tasks: open by name, then
 * read and discard or write and commit. Loading everything fetches the metadata list, queues each
 * unique name and loads them one at a time, handing each result's bytes to native code on the game
 * thread. Whoever receives a metadata buffer releases it. Helper listeners get null or false when
 * the client is unavailable or a step fails.
 */
package com.belvafen.swordigo;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.ArrayList;

public class GameServices
{
    /**
     * Public flag set from outside; isConnected also needs the sign-in helper to report signed in.
     */
    public boolean loggedIn = false;

    /**
     * Request code passed when launching the achievements screen.
     */
    static private final int RC_ACHIEVEMENT_UI = 9003;
    MainActivity mainActivity;
    GamesSignIn gamesSignIn;
    RatingHelper ratingHelper;
    public AdsHelper adsHelper;

    public GameServices(MainActivity activity, GamesSignIn gsi)
    {
        mainActivity = activity;
        gamesSignIn = gsi;
        adsHelper = new AdsHelper(mainActivity);
    }

    public boolean isConnected()
    {
        // Every public entry point checks this first and does nothing when it is false.
        if(!loggedIn || gamesSignIn == null || !gamesSignIn.isSignedIn())
        {
            return false;
        }
        return true;
    }

    public void reportAchievementProgress(String achievementName, int progress, boolean incremental)
    {
        if(!isConnected())
            return;

        final AchievementsClient achievementsClient = gamesSignIn.getAchievementsClient();
        if(achievementsClient == null)
            return;

        // Achievement names map to string resources, e.g. name "boss" looks up "achievement_boss";
        // getIdentifier returns 0 when no such resource exists, leaving the ID null.
        String resStr = "achievement_" + achievementName;
        int resId = mainActivity.getResources().getIdentifier(resStr, "string", mainActivity.getPackageName());
        String achievementId = null;
        if(resId != 0)
        {
            achievementId = mainActivity.getString(resId);
        }

        Debug.Log("reportAchievementProgress: " + resStr + " -> " + resId + " -> " + achievementId);

        if(achievementId != null)
        {
            // In incremental mode progress is the absolute step count; otherwise any positive
            // progress unlocks the achievement and 0 does nothing.
            if(incremental)
                achievementsClient.setSteps(achievementId, progress);
            else if(progress > 0)
                achievementsClient.unlock(achievementId);
        }
        else
        {
            Debug.Log("reportAchievementProgress failed");
        }
    }

    public void showAchievements()
    {
        if(!isConnected())
            return;

        Debug.Log("GameServices.showAchievements");

        AchievementsClient achievementsClient = gamesSignIn.getAchievementsClient();
        if(achievementsClient == null)
            return;

        achievementsClient.getAchievementsIntent().addOnCompleteListener(new OnCompleteListener<Intent>()
        {
            @Override
            public void onComplete(Task<Intent> task)
            {
                // A failed intent request is only logged; no screen is shown.
                if(task.isSuccessful())
                {
                    Debug.Log("GameServices.showAchievements getAchievementsIntent succeeded");

                    try
                    {
                        Intent intent = task.getResult();
                        mainActivity.startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                    }
                    catch(ActivityNotFoundException ex)
                    {
                        Debug.Log("GameServices.showAchievements startActivityForResult exception", ex);
                    }
                    catch(SecurityException ex)
                    {
                        Debug.Log("GameServices.showAchievements startActivityForResult exception", ex);
                    }
                }
                else
                {
                    Debug.Log("GameServices.showAchievements getAchievementsIntent failed", task.getException());
                }
            }
        });
    }

    /**
     * Blocks overlapping review requests; the completion listener clears it whether or not the
     * flow succeeded.
     */
    boolean reviewFlowInProgress;
    public void startReviewFlow()
    {
        if(reviewFlowInProgress)
        {
            Debug.Log("GameServices.startReviewFlow review flow already in progress");
            return;
        }

        // Created on first use and reused afterwards.
        if(ratingHelper == null)
        {
            Debug.Log("GameServices.startReviewFlow create ratingHelper");
            ratingHelper = new RatingHelper(mainActivity);
        }

        Debug.Log("GameServices.startReviewFlow starting");
        reviewFlowInProgress = true;
        ratingHelper.requestReviewFlow(new RatingHelper.IReviewFlowListener()
        {
            @Override
            public void onCompleted(boolean ok)
            {
                Debug.Log("GameServices.startReviewFlow completed");
                reviewFlowInProgress = false;
            }
        });
    }

    interface IOpenSnapshotListener
    {
        void onCompleted(Snapshot snapshot);
    }

    interface ILoadAllSnapshotMetadataListener
    {
        void onCompleted(SnapshotMetadataBuffer metadataBuffer);
    }

    interface ILoadSnapshotListener
    {
        void onLoadFinished(final byte[] data);
    }

    interface IFinishDeletingSnapshotListener
    {
        void onCompleted(boolean ok);
    }

    /**
     * FIFO of snapshot names waiting to load; names are added once and taken from the front.
     */
    ArrayList<String> queuedSnapshotLoads = new ArrayList<String>();

    public void deleteSnapshot(final String name)
    {
        if(!isConnected())
            return;

        Debug.Log("GameServices.deleteSnapshot: " + name);
        loadAllSnapshotsMetadata(new ILoadAllSnapshotMetadataListener()
        {
            @Override
            public void onCompleted(final SnapshotMetadataBuffer metadataBuffer)
            {
                // Null means no client or a failed metadata load; there is no buffer to release
                // then.
                if(metadataBuffer == null)
                    return;

                for(final SnapshotMetadata snapshot : metadataBuffer)
                {
                    String snapshotName = snapshot.getUniqueName();

                    // Only the first matching name is deleted; the buffer is released in the
                    // delete callback so it stays alive while the matched entry is in use.
                    if(snapshotName.equals(name))
                    {
                        Debug.Log("GameServices.deleteSnapshot found match: " + name);
                        finishDeletingSnapshot(snapshot, new IFinishDeletingSnapshotListener()
                        {
                            @Override
                            public void onCompleted(boolean ok)
                            {
                                Debug.Log("GameServices.deleteSnapshot releasing metadata buffer");
                                // Runs for both success and failure, so the buffer is released
                                // either way.
                                metadataBuffer.release();
                            }
                        });
                        // Returning here keeps the release below from running a second time.
                        return;
                    }
                }

                Debug.Log("GameServices.deleteSnapshot not found: " + name);
                Debug.Log("GameServices.deleteSnapshot releasing metadata buffer");
                metadataBuffer.release();
            }
        });
    }

    void finishDeletingSnapshot(SnapshotMetadata snapshotMetadata, final IFinishDeletingSnapshotListener listener)
    {
        // Connection is checked again because this can run from a callback after sign-in state has
        // changed.
        SnapshotsClient snapshotsClient = isConnected() ? gamesSignIn.getSnapshotsClient() : null;

        if(snapshotsClient == null)
        {
            if(listener != null)
            {
                listener.onCompleted(false);
            }
            return;
        }

        Debug.Log("GameServices.finishDeletingSnapshot");
        // The listener learns the outcome only through the task's completion.
        snapshotsClient.delete(snapshotMetadata).addOnCompleteListener(new OnCompleteListener<String>()
        {
            @Override
            public void onComplete(Task<String> task)
            {
                if(task.isSuccessful())
                {
                    Debug.Log("GameServices.finishDeletingSnapshot deleted successfully");
                    if(listener != null)
                    {
                        listener.onCompleted(true);
                    }
                }
                else
                {
                    Debug.Log("GameServices.finishDeletingSnapshot task failed", task.getException());
                    if(listener != null)
                    {
                        listener.onCompleted(false);
                    }
                }
            }
        });
    }

    public void loadAllSnapshots()
    {
        if(!isConnected())
            return;

        Debug.Log("GameServices.loadAllSnapsnots");
        loadAllSnapshotsMetadata(new ILoadAllSnapshotMetadataListener()
        {
            @Override
            public void onCompleted(final SnapshotMetadataBuffer metadataBuffer)
            {
                if(metadataBuffer == null)
                    return;

                for(final SnapshotMetadata snapshot : metadataBuffer)
                {
                    String snapshotName = snapshot.getUniqueName();

                    Debug.Log("GameServices.loadAllSnapsnots queueing load: " + snapshotName + ", time played millis: " + snapshot.getPlayedTime() + ", progress value: " + snapshot.getProgressValue());

                    // The contains check skips names already waiting, so calling this twice does
                    // not load a snapshot twice.
                    if(!queuedSnapshotLoads.contains(snapshotName))
                        queuedSnapshotLoads.add(snapshotName);
                }

                Debug.Log("GameServices.loadAllSnapshots releasing metadata buffer");
                // Only name strings were copied into the queue, so the buffer can be released
                // before any loading starts.
                metadataBuffer.release();

                // Starts the chain; each load's completion calls loadNextQueuedSnapshot again
                // until the queue is empty.
                loadNextQueuedSnapshot();
            }
        });
    }

    void loadAllSnapshotsMetadata(final ILoadAllSnapshotMetadataListener listener)
    {
        SnapshotsClient snapshotsClient = isConnected() ? gamesSignIn.getSnapshotsClient() : null;

        if(snapshotsClient == null)
        {
            if(listener != null)
            {
                listener.onCompleted(null);
            }
            return;
        }

        Debug.Log("GameServices.loadAllSnapshotMetadata");
        // Passing false lets the client return cached metadata instead of forcing a reload.
        Task<AnnotatedData<SnapshotMetadataBuffer>> task = snapshotsClient.load(false);
        task.addOnCompleteListener(new OnCompleteListener<AnnotatedData<SnapshotMetadataBuffer>>()
        {
            @Override
            public void onComplete(Task<AnnotatedData<SnapshotMetadataBuffer>> task)
            {
                if(!task.isSuccessful())
                {
                    Debug.Log("GameServices.loadAllSnapshotMetadata load task failed", task.getException());
                    if(listener != null)
                    {
                        listener.onCompleted(null);
                    }
                    return;
                }
                AnnotatedData<SnapshotMetadataBuffer> snapshots = task.getResult();
                // Ownership of the buffer passes to the listener, which must release it.
                SnapshotMetadataBuffer buffer = snapshots.get();
                Debug.Log("GameServices.loadAllSnapshotMetadata found snapshots: " + buffer.getCount());
                if(listener != null)
                {
                    listener.onCompleted(buffer);
                }
            }
        });
    }

    void loadNextQueuedSnapshot()
    {
        // If the connection drops mid-chain, the remaining names stay queued until the next call.
        if(!isConnected())
            return;

        Debug.Log("GameServices.loadNextQueuedSnapshot remaining: " + queuedSnapshotLoads.size());
        if(queuedSnapshotLoads.isEmpty())
        {
            return;
        }

        // The name is removed before loading, so a failed load is not retried.
        final String snapshotName = queuedSnapshotLoads.get(0);
        queuedSnapshotLoads.remove(0);

        loadSnapshotAsync(snapshotName, new ILoadSnapshotListener()
        {
            @Override
            public void onLoadFinished(final byte[] data)
            {
                if(data != null)
                {
                    Debug.Log("GameServices.loadNextQueuedSnapshot loadSnapshot finished successfully");
                    // The native callback is posted to the game thread, and the next load starts
                    // without waiting for it to run.
                    mainActivity.runOnGameThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Native.snapshotLoaded(snapshotName, data);
                        }
                    });
                    loadNextQueuedSnapshot();
                }
                else
                {
                    Debug.Log("GameServices.loadNextQueuedSnapshot loadSnapshot failed");
                    // Failures still advance the chain so one bad snapshot does not stop the rest.
                    loadNextQueuedSnapshot();
                }
            }
        });
    }

    public void loadSnapshot(final String name)
    {
        if(!isConnected())
            return;

        Debug.Log("GameServices.loadSnapsnot: " + name);
        loadSnapshotAsync(name, new ILoadSnapshotListener()
        {
            @Override
            public void onLoadFinished(final byte[] data)
            {
                // A failed single load is dropped silently; native code is not told.
                if(data != null)
                {
                    Debug.Log("GameServices.loadSnapshot finished successfully");
                    mainActivity.runOnGameThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Native.snapshotLoaded(name, data);
                        }
                    });
                }
            }
        });
    }

    void loadSnapshotAsync(final String name, final ILoadSnapshotListener listener)
    {
        if(!isConnected())
            return;

        openSnapshot(name, false, new IOpenSnapshotListener()
        {
            @Override
            public void onCompleted(Snapshot snapshot)
            {
                if(snapshot != null)
                {
                    // Contents are read on the thread that delivers the open callback.
                    finishLoadingSnapshotSync(name, snapshot, listener);
                }
                else
                {
                    listener.onLoadFinished(null);
                }
            }
        });
    }

    /**
     * Reads the contents on the calling thread, then closes the snapshot without changing it. The
     * listener receives null when reading throws an IOException.
     */
    void finishLoadingSnapshotSync(String snapshotName, Snapshot snapshot, final ILoadSnapshotListener listener)
    {
        try
        {
            byte[] data = snapshot.getSnapshotContents().readFully();
            Debug.Log("GameServices.finishLoadingSnapshotSync: snapshot read: " + snapshotName + ", data size: " + data.length);
            if(listener != null)
            {
                listener.onLoadFinished(data);
            }
        }
        catch(IOException ex)
        {
            Debug.Log("GameServices.finishLoadingSnapshotSync exception while reading data", ex);
            listener.onLoadFinished(null);
        }
        finally
        {
            // The finally block closes the snapshot after both a successful read and an
            // IOException; discarding leaves the stored data unchanged.
            SnapshotsClient snapshotsClient = gamesSignIn.getSnapshotsClient();
            if(snapshotsClient != null)
            {
                snapshotsClient.discardAndClose(snapshot);
            }
        }
    }

    void openSnapshot(final String snapshotName, boolean create, final IOpenSnapshotListener listener)
    {
        Debug.Log("GameServices.openSnapshot: " + snapshotName);

        // Each public caller checked the connection earlier, but it is checked again here because
        // this runs later.
        SnapshotsClient snapshotsClient = isConnected() ? gamesSignIn.getSnapshotsClient() : null;
        if(snapshotsClient == null)
        {
            if(listener != null)
            {
                listener.onCompleted(null);
            }
            return;
        }

        int conflictPolicy = 4;
        Task<SnapshotsClient.DataOrConflict<Snapshot>> task = snapshotsClient.open(snapshotName, create, conflictPolicy);

        task.addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>()
        {
            @Override
            public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task)
            {
                if(!task.isSuccessful())
                {
                    Debug.Log("GameServices.openSnapshot task failed", task.getException());
                    if(listener != null)
                    {
                        listener.onCompleted(null);
                    }
                    return;
                }

                try
                {
                    SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();
                    // Conflicts are not resolved here; the caller just receives null.
                    if(result.isConflict())
                    {
                        Debug.Log("GameServices.openSnapshot snapshot is unexpectedly in conflict");
                        if(listener != null)
                        {
                            listener.onCompleted(null);
                        }
                        return;
                    }

                    Debug.Log("GameServices.openSnapshot succeeded");
                    Snapshot snapshot = result.getData();
                    if(listener != null)
                    {
                        listener.onCompleted(snapshot);
                    }
                }
                catch(Exception ex)
                {
                    Debug.Log("GameServices.openSnapshot exception while loading data", ex);
                    if(listener != null)
                    {
                        listener.onCompleted(null);
                    }
                }
            }
        });
    }

    public void saveSnapshot(final String name, final byte[] data, final String description, final long timePlayedMilli, final long progressValue)
    {
        if(!isConnected())
            return;

        Debug.Log("GameServices.saveSnapshot: " + name + ", data size: " + data.length + ", description: " + description + ", time played millis: " + timePlayedMilli + ", progress value: " + progressValue);
        // Passing true makes open create the snapshot when no snapshot by that name exists yet.
        openSnapshot(name, true, new IOpenSnapshotListener()
        {
            @Override
            public void onCompleted(Snapshot snapshot)
            {
                if(snapshot != null)
                {
                    // The new bytes replace the snapshot contents before the metadata change is
                    // committed.
                    snapshot.getSnapshotContents().writeBytes(data);

                    // Description, played time and progress value come straight from the caller
                    // and are stored with the snapshot on commit.
                    SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                            .setDescription(description)
                            .setPlayedTimeMillis(timePlayedMilli)
                            .setProgressValue(progressValue)
                            .build();

                    SnapshotsClient snapshotsClient = gamesSignIn.getSnapshotsClient();
                    if(snapshotsClient != null)
                    {
                        Debug.Log("GameServices.saveSnapshot commit and close");
                        // Commit is fire-and-forget: its task result is not observed, so a failed
                        // save is not reported.
                        snapshotsClient.commitAndClose(snapshot, metadataChange);
                    }
                }
            }
        });
    }
}
