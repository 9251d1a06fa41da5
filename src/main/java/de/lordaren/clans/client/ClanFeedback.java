/*
 * Callback through which a clan request's outcome and message reach a screen.
 */
package de.lordaren.clans.client;

public interface ClanFeedback {
    void result(boolean success, String message);
}
