/*
 * Wraps Play Games sign-in and reports each outcome to a listener. signInSilently and
 * beginInteractiveSignIn both initialise the SDK once and ask the sign-in client for a result,
 * then call finishSigningIn on success or handleSignInFailure otherwise. finishSigningIn marks the
 * player as authenticated and starts an asynchronous fetch of the current player.
 * onSignInSucceeded fires as soon as that fetch starts, and onGameServicesSignInCompleted follows
 * only after the player id is stored. The isAuthenticated flag gates the achievements and
 * snapshots clients, and a failed player fetch clears it again through handleSignInFailure.
 */
package com.belvafen.swordigo;

import android.app.Activity;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class GamesSignIn
{
    public interface GamesSignInListener
    {
        void onSignInSucceeded();
        void onSignInFailed();
        void onGameServicesSignInCompleted(); // Called when the current player has been fetched after sign in.
    }

    /**
     * Empty until the current-player fetch succeeds, and reset to empty on any failure.
     */
    String signedInPlayerId = "";
    Activity activity;
    GamesSignInListener listener;
    /**
     * Set on the first sign-in attempt, so PlayGamesSdk.initialize runs once per instance.
     */
    boolean isInitialized;

    boolean isAuthenticated;

    public GamesSignIn(Activity theActivity, GamesSignInListener theListener)
    {
        activity = theActivity;
        listener = theListener;
    }

    public void beginInteractiveSignIn()
    {
        Debug.Log("GamesSignIn.beginInteractiveSignIn");
        initializeIfNecessary();
        PlayGames.getGamesSignInClient(activity).signIn().addOnCompleteListener(task ->
        {
            // The && skips getResult on a failed task; success needs both a successful task and an
            // authenticated result.
            boolean didSignIn = task.isSuccessful() && task.getResult().isAuthenticated();
            Debug.Log("GamesSignIn.beginInteractiveSignIn, isAuthenticated: " + didSignIn);
            if (didSignIn)
            {
                finishSigningIn();
            }
            else
            {
                handleSignInFailure();
            }
        });
    }

    // Called on sign in. Fetches the current player to complete the game services sign in.
    boolean checkGameServicesAfterSigningIn()
    {
        if (!isAuthenticated)
        {
            // Returning false makes finishSigningIn treat the whole sign-in as failed.
            return false;
        }
        Debug.Log("GamesSignIn.checkGameServicesAfterSigningIn");

        // Retrieve the PlayersClient.
        PlayersClient playersClient = PlayGames.getPlayersClient(activity);
        if (playersClient == null)
        {
            Debug.Log("GamesSignIn.checkGameServicesAfterSigningIn playersClient is null");
            return false;
        }

        // Try to get the Google Games Player, to check.
        playersClient.getCurrentPlayer()
                .addOnCompleteListener(activity, new OnCompleteListener<Player>()
                {
                    @Override
                    public void onComplete(Task<Player> task)
                    {
                        if (task.isSuccessful())
                        {
                            Player player = task.getResult();
                            Debug.Log("GamesSignIn.checkGameServicesAfterSigningIn getCurrentPlayerSucceeded: " + player.getPlayerId() + ", name: "
                                    + player.getDisplayName());
                            signedInPlayerId = player.getPlayerId();
                            if (listener != null)
                            {
                                listener.onGameServicesSignInCompleted();
                            }
                        }
                        else
                        {
                            Debug.Log("GamesSignIn.checkGameServicesAfterSigningIn failed, signing out", task.getException());
                            // onSignInSucceeded has already fired by this point, so the listener
                            // can receive onSignInFailed after a success.
                            handleSignInFailure();
                        }
                    }
                });
        // true only means the fetch was started; its result arrives later through the callback
        // above.
        return true;
    }

    void finishSigningIn()
    {
        Debug.Log("GamesSignIn.finishSigningIn");
        // This must be set before the check, which returns false at once while isAuthenticated is
        // false.
        isAuthenticated = true;
        if (checkGameServicesAfterSigningIn())
        {
            if (listener != null)
            {
                listener.onSignInSucceeded();
            }
        }
        else
        {
            handleSignInFailure();
        }
    }

    /**
     * @return The signed in player achievements. Note that this will return null until signed in.
     */
    public AchievementsClient getAchievementsClient()
    {
        // Callers get null rather than a client until sign-in completes, so they must check the
        // result.
        if (!isAuthenticated)
        {
            return null;
        }
        return PlayGames.getAchievementsClient(activity);
    }

    public String getPlayerId()
    {
        return signedInPlayerId;
    }

    public SnapshotsClient getSnapshotsClient()
    {
        if (!isAuthenticated)
        {
            return null;
        }
        return PlayGames.getSnapshotsClient(activity);
    }

    void handleSignInFailure()
    {
        Debug.Log("GamesSignIn.handleSignInFailure");
        isAuthenticated = false;
        // Clearing the id stops getPlayerId from returning an earlier player's id after a failure.
        signedInPlayerId = "";
        if (listener != null)
        {
            listener.onSignInFailed();
        }
    }

    void initializeIfNecessary()
    {
        if (isInitialized)
        {
            return;
        }
        isInitialized = true;
        Debug.Log("GamesSignIn.initializeIfNecessary, PlayGamesSdk.initialize");
        PlayGamesSdk.initialize(activity);
    }

    public boolean isSignedIn()
    {
        return isAuthenticated;
    }

    public void signInSilently()
    {
        Debug.Log("GamesSignIn.signInSilently");
        initializeIfNecessary();
        // Unlike signIn in beginInteractiveSignIn, this only queries the current authentication
        // state.
        PlayGames.getGamesSignInClient(activity).isAuthenticated().addOnCompleteListener(task ->
        {
            boolean didSignIn = task.isSuccessful() && task.getResult().isAuthenticated();
            Debug.Log("GamesSignIn.signInSilently, isAuthenticated: " + didSignIn);
            if (didSignIn)
            {
                finishSigningIn();
            }
            else
            {
                handleSignInFailure();
            }
        });
    }
}
