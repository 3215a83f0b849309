/*
 * Reports the platform this build targets, always the constant string fabric.
 */
package architectury_inject_DragonLib31201_common_901e03adfd564ad3911ec098d4ce1ad2_be3d1f73b332fa819e143e3b0d55ce55775a04209fc5104114b93649a039a4d9dragonlibcommon310beta1devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "fabric";
    }
}
