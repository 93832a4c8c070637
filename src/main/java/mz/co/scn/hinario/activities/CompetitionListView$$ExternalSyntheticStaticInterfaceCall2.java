/*
 * Declares an empty final class with no fields or methods.
 */
package mz.co.scn.hinario.activities;

public final class CompetitionListView$$ExternalSyntheticStaticInterfaceCall2 {
}
