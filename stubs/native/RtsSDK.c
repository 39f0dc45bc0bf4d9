/*
 * Stand-in for Aliyun's RTS native library (libRtsSDK.so), which WatchVideoController and the live
 * controllers load with System.loadLibrary("RtsSDK") for the player's low-latency streams. The player
 * stand-in (stubs/java/com/aliyun/player) plays nothing, so this library holds no code: it only lets
 * the load succeed on this JVM host. The pom builds it into target/native with gcc.
 */
int rts_sdk_stand_in;
