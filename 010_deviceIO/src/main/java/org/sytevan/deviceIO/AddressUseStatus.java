/*
 * Holds one mutable used flag for an address: the constructor and set write any value, inUse
 * forces it true, and isUse reads it, so holders of the same object share one status.
 */
package org.sytevan.deviceIO;

// 接続ステータス
//------------------------------------------------------------------------------
class AddressUseStatus {
  public boolean used;					//アドレスの使用フラグ（true=使用）

  //----------------------------------------------------------------------------
  AddressUseStatus(boolean init) {
    used = init;
  }
  //----------------------------------------------------------------------------
  void set(boolean status) {
    used = status;
  }
  //----------------------------------------------------------------------------
  void inUse() {	//既に使われているようにする（チェック用）
    used = true;
  }

  boolean isUse() {	//使用時はtrue
    return used;
  }

}
