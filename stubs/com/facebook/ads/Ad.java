// Stand-in for Facebook's audience network SDK, which no registry here serves: ads are not
// rebuilt. Nothing here loads an ad.
package com.facebook.ads;

public interface Ad {
}
