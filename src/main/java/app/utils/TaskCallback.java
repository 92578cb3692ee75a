/*
 * Same shape as BotTask: one start method with no arguments, so it can be written as a lambda.
 */
package app.utils;

/**
 * What a payment runs when the member did not pay.
 */
public interface TaskCallback {
    void start();
}
