/*
 * Base model that keeps the accumulated AnchorListData and sends refresh and load-more requests
 * built by createMessage, which returns null here, so both operations do nothing until a subclass
 * overrides it. The tag given to the constructor becomes the unique id used to cancel pending
 * requests. It also listens for HookAnchorResponsedMessage on 2021001 and decodes matching
 * messages in the background into this model.
 */
package cn.peldarel.sweetcone.anchorlist.model;

import cn.peldarel.adk.base.BaseModel;
import cn.peldarel.adk.base.message.BaseWaterFlowMessage;
import cn.peldarel.adp.framework.IdGenerator;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.CustomMessageListener;
import cn.peldarel.adp.framework.message.CustomResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.sweetcone.data.AnchorListData;

public class AnchorListModel extends BaseModel {


	/**
	 * Per-instance id from IdGenerator; hookListener handles only messages carrying this id.
	 */
	private int dataId = IdGenerator.getInstance().nextId();
    private boolean loading = false;
	
	protected AnchorListData listData;
	
	/**
	 * Read by subclasses in createMessage to choose the request.
	 */
	public int requestType;
	
	/**
	 * 结果返回监听
	 */
	private CustomMessageListener hookListener = new CustomMessageListener(2021001) {
		
		@Override
		public void onMessage(ResponsedMessage<?> responsedMessage) {
        	@SuppressWarnings("unchecked")
			CustomResponsedMessage<AnchorListModel> message = (CustomResponsedMessage<AnchorListModel>) responsedMessage;
            handleResponse(message);
		}
		
        // Messages of another type, or for another model's dataId, are ignored; decode exceptions
        // are printed and do not propagate.
        public void handleResponse(CustomResponsedMessage<?> message){
			if (message instanceof HookAnchorResponsedMessage) {
				if (((HookAnchorResponsedMessage) message).getDataId() == dataId) {
					try {
						message.decodeInBackGround(2021001, AnchorListModel.this);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
        }
    };
	
	/**
	 * Registers the hook listener and starts with an empty list that refresh and load-more
	 * responses are merged into by the caller.
	 */
	public AnchorListModel(int tag) {

		setUniqueId(tag);
		
		registerListener(hookListener);
		
		listData = new AnchorListData();
	}
	
	public AnchorListData getListData(){
		return listData;
	}


    /**
     * Returns false only when no request can be built. A pending request with the same command and
     * this id, such as an unfinished load-more, is cancelled first, and the isRefresh flag tells
     * the response handler to replace the list.
     */
    public boolean refresh(){

        boolean result =true;
        BaseWaterFlowMessage message = createMessage();
        if (null==message){
            return false ;
        }
        MessageManager.getInstance().removeMessage(message.getCmd(),this.getUniqueId());
        message.setIsRefresh(true);
        sendMessage(message);
        return result ;
    }

	public void setRequestType(int page) {
		this.requestType = page;
	}

	public BaseWaterFlowMessage createMessage() {
		return null;
	}

	/**
	 * Returns false when no request can be built or the last merged data has hasMore == 0; the
	 * pending request is cancelled before that check. The paging parameter is copied from pageKey
	 * and pageValue of the last merged data.
	 */
	public boolean loadMore(){
        boolean result=false;
        BaseWaterFlowMessage message = createMessage();
        if (null==message){
            return result;
        }
        MessageManager.getInstance().removeMessage(message.getCmd(),this.getUniqueId());
        if(listData.hasMore==0){
            return result ;
        }
        if(listData.pageKey!=null){
            message.addParam(listData.pageKey,listData.pageValue);
        }
        message.setIsRefresh(false);
        sendMessage(message);
        result = true;
        return result;
    }
}
