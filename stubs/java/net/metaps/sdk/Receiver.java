// Stand-in for the Metaps SDK's Receiver (net.metaps.sdk), written from the project's calls; not the vendor's code.
package net.metaps.sdk;

public interface Receiver
{
	boolean finalizeOnError(Offer offer);
	boolean retrieve(int currencyAmount, Offer offer);
}
