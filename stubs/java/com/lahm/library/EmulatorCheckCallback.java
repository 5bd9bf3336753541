// Stand-in for EasyProtector (com.lahm.library): the callback that receives the emulator check's report.
package com.lahm.library;

public interface EmulatorCheckCallback {
	void findEmulator(String emulatorInfo);
}
