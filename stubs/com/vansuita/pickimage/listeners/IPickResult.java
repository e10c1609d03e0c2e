// Stand-in for the library com.vansuita.pickimage: the callback that receives a pick's result.
package com.vansuita.pickimage.listeners;

import com.vansuita.pickimage.bean.PickResult;

public interface IPickResult {
    void onPickResult(PickResult r);
}
