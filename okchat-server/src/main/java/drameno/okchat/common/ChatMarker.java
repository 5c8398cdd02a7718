package drameno.okchat.common;

/************************************************************
    ChatMarker 
 ************************************************************/
public interface ChatMarker {
}
