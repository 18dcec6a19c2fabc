/*
 * Job subtype with no members of its own; JobImpl implements it.
 */
package kotlinx.coroutines;

public interface CompletableJob extends Job {
}
